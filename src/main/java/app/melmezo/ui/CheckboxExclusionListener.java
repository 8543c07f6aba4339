/*
 * Stops a location editor's urgent and committed checkboxes from both being on: on any item
 * change, a selected urgent box clears committed.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.LocationEditor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Reacts to selection and deselection alike, but acts only while urgent is selected, so unticking
 * urgent leaves committed untouched.
 */
public final class CheckboxExclusionListener implements ItemListener {

	private LocationEditor editor;

	public CheckboxExclusionListener(LocationEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void itemStateChanged(ItemEvent event) {
		if (LocationEditor.urgentCheckBox(editor).isSelected())
			LocationEditor.committedCheckBox(editor).setSelected(false);
	}

}
