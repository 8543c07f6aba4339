/*
 * Toggles grid snapping from a check box menu item. The item's new state is copied into the stored
 * options and into both editor controls, so all three agree; the event source must be a
 * JCheckBoxMenuItem.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public final class SnapToGridAction extends AbstractAction{
  private PTEditorTrimmer trimmer;
  
  public SnapToGridAction(PTEditorTrimmer trimmer) {
    super();
    this.trimmer = trimmer;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    boolean state = ((JCheckBoxMenuItem)e.getSource()).getState();
    trimmer.options.snapToGrid = state;
    trimmer.control.setSnapToGrid(state);
    trimmer.lscControl.setSnapToGrid(state);
  }
  
}
