/*
 * Opens as a dialog whose text area starts with the element's current value of the given property;
 * save writes the text back through the template's command manager, so the edit can be undone, and
 * then closes the dialog.
 */
package com.talvitec.gui.editor;

import com.talvitec.model.core2.Element;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * Dialog editing one property of an element as text of several lines.
 */
public class MultiLineEditor extends EditorBase {
	private JTextArea textArea;
	private final String property;

	public MultiLineEditor(JFrame owner, Element element, String title, String property) {
		super(owner, element, title, "xml/MultiLineEditor.xml");
		this.property = property;
		registerTextArea(textArea);
		textArea.setText(readProperty(property));
		pack();
		setLocationRelativeTo(owner);
	}

	@Override
	public void save() {
		// Leading and trailing whitespace is dropped before the value is stored.
		element.getTemplate().getCommandManager().execute(setProperty(property, textArea.getText().trim()));
		dispose();
	}
}
