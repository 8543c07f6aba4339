package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;
import com.talvitec.oslc.OSLCSetup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * 
 * Pops up the setup dialog for the OSLC connection
 */
public final class OslcSetupAction extends AbstractAction {
  /**
   * Main window.
   */
  private SystemInspector inspector;

  /**
   * Constructor.
   * 
   * @param inspector Main window
   */
  public OslcSetupAction(SystemInspector inspector) {
    this.inspector = inspector;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void actionPerformed(ActionEvent event) {    
    // A new dialog is built on each invocation. Its title comes from the string resource
    // si_mb_oslc_setup.
    OSLCSetup dialog = new OSLCSetup(this.inspector, SystemInspector.getResourceBundle().getString("si_mb_oslc_setup"));
    dialog.setVisible(true);
  }

}
