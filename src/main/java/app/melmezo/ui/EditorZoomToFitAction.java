/*
 * Asks the editor control that the trimmer reports as active, looked up each time the action
 * fires, to zoom to fit.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class EditorZoomToFitAction extends AbstractAction {

  private PTEditorTrimmer trimmer;

  public EditorZoomToFitAction(PTEditorTrimmer trm) {
    super();
    trimmer = trm;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    trimmer.getActiveControl().zoomToFit();
  }
}
