/*
 * Swing action that, when fired, asks the editor trimmer to switch to the nail tool, passing true
 * as the second flag.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class NailToolAction extends AbstractAction {

	private PTEditorTrimmer trimmer;

	public NailToolAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		trimmer.setTool("select-nail-tool", true);
	}
}
