/*
 * Resets the zoom of the editor control that the trimmer reports as active, looked up each time
 * the action fires.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ResetZoomAction  extends AbstractAction {

  private PTEditorTrimmer trimmer;

  public ResetZoomAction(PTEditorTrimmer trm) {
    super();
    trimmer = trm;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    trimmer.getActiveControl().resetZoom();
  }
}
