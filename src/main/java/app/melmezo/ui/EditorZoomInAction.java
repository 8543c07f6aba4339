/*
 * Zooms in on whichever editor control the trimmer reports as active at the moment the action
 * fires.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class EditorZoomInAction extends AbstractAction {

  private PTEditorTrimmer trimmer;

  public EditorZoomInAction(PTEditorTrimmer trm) {
    super();
    trimmer = trm;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    trimmer.getActiveControl().zoomIn();
  }
}
