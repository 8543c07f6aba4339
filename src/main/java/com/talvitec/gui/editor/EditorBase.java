package com.talvitec.gui.editor;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CompoundCommand;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import app.melmezo.ui.XmlUiBuilder;

/**
 * Base of the modal dialogs that edit the properties of one element. The layout comes from an XML
 * resource whose ids name fields of the subclass; its buttons use okAction (which calls save) and
 * cancelAction.
 */
public abstract class EditorBase extends JDialog {
	protected Element element;

	public Action okAction = new AbstractAction() {
		@Override
		public void actionPerformed(ActionEvent e) {
			save();
		}
	};

	public Action cancelAction = new AbstractAction() {
		@Override
		public void actionPerformed(ActionEvent e) {
			dispose();
		}
	};

	public EditorBase(JFrame owner, Element element, String title, String xmlPath) {
		super(owner, title, true);
		this.element = element;
		try {
			new XmlUiBuilder(this).insert(xmlPath, this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Writes the edited values back to the element and closes the dialog. */
	public abstract void save();

	/** Tab leaves the text area instead of inserting a tab; Ctrl+Enter confirms the dialog. */
	protected final void registerTextArea(JTextArea area) {
		area.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
		area.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
		area.getInputMap().put(KeyStroke.getKeyStroke("ctrl ENTER"), "ok");
		area.getActionMap().put("ok", okAction);
	}

	/** The property's value as text, or "" when it has none. */
	protected final String readProperty(String name) {
		Object value = element.getPropertyValue(name);
		return value == null ? "" : value.toString();
	}

	protected final Command setProperty(String name, Object value) {
		return new SetPropertyCommand(element, name, value);
	}

	/**
	 * Sets a label's text. A label that gets text but has no place of its own yet is first placed
	 * at (x, y) while still empty, so the undoable step is the text alone.
	 */
	protected final Command setLabel(String name, String value, int x, int y) {
		if (!value.isEmpty() && !element.isPropertyLocal(name)) {
			Property label = element.setProperty(name, "");
			label.setProperty("x", x);
			label.setProperty("y", y);
		}
		return setProperty(name, value);
	}

	/** Sets a label's text together with its horizontal offset. */
	protected final Command setPropertyAt(String name, String value, int offset) {
		return new CompoundCommand(new Command[] { setProperty(name, value),
				new SetPropertyCommand(element.getProperty(name), "x", offset) });
	}

	public int getAnchorX() {
		return element.getX();
	}
}
