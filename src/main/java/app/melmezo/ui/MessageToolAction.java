/*
 * Swing action that, when fired, asks the editor trimmer to switch to the message tool, passing
 * true as the second flag.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class MessageToolAction extends AbstractAction {

	private PTEditorTrimmer trimmer;

	public MessageToolAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		trimmer.setTool("select-message-tool", true);
	}
}
