/*
 * Location dialog that loads four texts and three flags from the element and keeps urgent and
 * committed apart through two item listeners. On save it sends all seven values to the template's
 * command manager in one call, placing any newly filled label relative to the location.
 */
package com.talvitec.gui.editor;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import app.melmezo.ui.CheckboxExclusionListener;
import app.melmezo.ui.ReverseCheckboxExclusionListener;

/**
 * Dialog for a location: name, invariant, exponential rate, comments and the initial, urgent and
 * committed flags (urgent and committed exclude each other).
 */
public class LocationEditor extends EditorBase {
	private JTextField nameField;
	private JTextArea invariantArea;
	private JTextArea rateArea;
	private JTextArea commentsArea;
	private JCheckBox initCheckBox;
	private JCheckBox urgentCheckBox;
	private JCheckBox committedCheckBox;

	public LocationEditor(JFrame owner, Element location) {
		super(owner, location, PTEditorTrimmer.locale.getString("ptec_editLocation"), "xml/LocationEditor.xml");
		registerTextArea(invariantArea);
		registerTextArea(rateArea);
		registerTextArea(commentsArea);
		nameField.setText(readProperty("name"));
		invariantArea.setText(readProperty("invariant"));
		rateArea.setText(readProperty("exponentialrate"));
		commentsArea.setText(readProperty("comments"));
		// The checkboxes show hasFlag; on save, each box's state is stored as a property value.
		initCheckBox.setSelected(element.hasFlag("init"));
		urgentCheckBox.setSelected(element.hasFlag("urgent"));
		committedCheckBox.setSelected(element.hasFlag("committed"));
		// The listeners receive the editor itself and reach the two boxes through the static
		// accessors below.
		urgentCheckBox.addItemListener(new CheckboxExclusionListener(this));
		committedCheckBox.addItemListener(new ReverseCheckboxExclusionListener(this));
		pack();
		setLocationRelativeTo(owner);
	}

	public static JCheckBox urgentCheckBox(LocationEditor editor) {
		return editor.urgentCheckBox;
	}

	public static JCheckBox committedCheckBox(LocationEditor editor) {
		return editor.committedCheckBox;
	}

	@Override
	public void save() {
		// Example: a location at (200, 100) places new labels at x = 190, with the name at y = 70
		// and the invariant, rate and comments at 115, 130 and 145.
		int x = element.getX(), y = element.getY();
		element.getTemplate().getCommandManager().execute(new Command[] {
			setLabel("name", nameField.getText().trim(), x - 10, y - 30),
			setLabel("invariant", invariantArea.getText().trim(), x - 10, y + 15),
			setLabel("exponentialrate", rateArea.getText().trim(), x - 10, y + 30),
			setLabel("comments", commentsArea.getText().trim(), x - 10, y + 45),
			setProperty("init", initCheckBox.isSelected()),
			setProperty("urgent", urgentCheckBox.isSelected()),
			setProperty("committed", committedCheckBox.isSelected())
		});
		dispose();
	}
}
