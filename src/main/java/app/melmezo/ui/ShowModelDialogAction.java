/*
 * Action that makes the inspector's OSLC model dialog visible. ModelOpenListener hides the same
 * dialog again after a model loads without an IOException.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Show the OSLC model dialog.
 */
public final class ShowModelDialogAction extends AbstractAction {

  /**
   * System Inspector.
   */
  private SystemInspector inspector;

  /**
   * Constructor.
   * 
   * @param inspector SystemInspector.
   */
  public ShowModelDialogAction(SystemInspector inspector) {
    this.inspector = inspector;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    this.inspector.modelDialog.setVisible(true);
  }

}
