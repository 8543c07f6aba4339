/*
 * Mirror of the urgent/committed rule: on any item change, a selected committed checkbox clears
 * the location editor's urgent checkbox.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.LocationEditor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Paired with the forward listener, this ensures that ticking either box unticks the other, while
 * unticking either box changes nothing.
 */
public final class ReverseCheckboxExclusionListener implements ItemListener {

	private LocationEditor editor;

	public ReverseCheckboxExclusionListener(LocationEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void itemStateChanged(ItemEvent event) {
		if (LocationEditor.committedCheckBox(editor).isSelected())
			LocationEditor.urgentCheckBox(editor).setSelected(false);
	}

}
