package com.talvitec.gui.editor;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Text field bound to one property of an element (XML tag domtextfield). Enter or updateElement
 * writes a changed text back as an undoable command.
 */
public class DomTextField extends JTextField implements ActionListener {
	private Element element;
	private String property;

	public DomTextField() {
		addActionListener(this);
	}

	/** Shows the value again when it changes in the model (undo, rename in the tree). */
	private final EventListener modelListener = new AbstractEventListener() {
		@Override
		public void propertyChanged(Property p, String name, Object oldValue, Object newValue) {
			showValue();
		}
	};

	public void setElement(Element element, String property) {
		updateElement();
		if (this.element != null)
			this.element.getPrototype().getProperty(this.property).removeListener(modelListener);
		this.element = element;
		this.property = property;
		element.getPrototype().getProperty(property).addListener(modelListener);
		showValue();
	}

	private void showValue() {
		Object value = element.getPropertyValue(property);
		setText(value == null ? "" : value.toString());
	}

	public void updateElement() {
		if (element == null)
			return;
		Object value = element.getPropertyValue(property);
		if (!getText().equals(value == null ? "" : value.toString()))
			element.getCommandManager().execute(new SetPropertyCommand(element, property, getText()));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		updateElement();
	}
}
