/*
 * Tools are picked by name strings, like the ones edit tools return from getName. This action
 * picks "select-location-tool" when it fires.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SelectLocationToolAction extends AbstractAction{

  private PTEditorTrimmer trimmer;
  
  public SelectLocationToolAction(PTEditorTrimmer trimmer) {
    super();
    this.trimmer = trimmer;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    trimmer.setTool("select-location-tool", true);
  }
}
