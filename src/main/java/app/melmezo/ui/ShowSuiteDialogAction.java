package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Show the OSLC query suite dialog.
 */
public final class ShowSuiteDialogAction extends AbstractAction {

  /**
   * System Inspector.
   */
  private SystemInspector inspector;

  /**
   * Constructor.
   * 
   * @param inspector SystemInspector.
   */
  public ShowSuiteDialogAction(SystemInspector inspector) {
    this.inspector = inspector;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    // Reuses the inspector's single dialog. SuiteOpenListener hides it again after a suite loads.
    this.inspector.suiteDialog.setVisible(true);
  }

}
