/*
 * Tools are picked by name strings, like the ones edit tools return from getName. This action
 * picks "select-transition-tool" when it fires.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SelectTransitionToolAction extends AbstractAction{

  private PTEditorTrimmer trimmer;
  
  public SelectTransitionToolAction(PTEditorTrimmer trimmer) {
    super();
    this.trimmer = trimmer;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    trimmer.setTool("select-transition-tool", true);
  }
}
