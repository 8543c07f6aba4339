/*
 * Single-line dialog that shows one named property of an element. On save it stores the trimmed
 * text in that property through the template's command manager.
 */
package com.talvitec.gui.editor;

import com.talvitec.model.core2.Element;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Dialog editing one property of an element as a single line of text.
 */
public class LineEditor extends EditorBase {
	private JTextField textField;
	private final String property;

	public LineEditor(JFrame owner, Element element, String title, String property) {
		super(owner, element, title, "xml/LineEditor.xml");
		this.property = property;
		textField.setText(readProperty(property));
		pack();
		setLocationRelativeTo(owner);
	}

	@Override
	public void save() {
		// Unlike setLabel, this sets no label position.
		element.getTemplate().getCommandManager().execute(setProperty(property, textField.getText().trim()));
		dispose();
	}
}
