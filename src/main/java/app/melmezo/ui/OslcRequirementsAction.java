/*
 * Action that opens an OSLC browser dialog over the inspector. The dialog title comes from the
 * resource bundle, and the dialog lists RequirementSuite resources using the requirement options
 * shared through Main.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.oslc.OslcDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.talvitec.oslc.rm.RequirementSuite;

/**
 * Action for opening the OSLC Requirements browser window.
 */
public final class OslcRequirementsAction extends AbstractAction {
  /**
   * Main window.
   */
  private SystemInspector inspector;

  /**
   * Constructor.
   * 
   * @param inspector Main window
   */
  public OslcRequirementsAction(SystemInspector inspector) {
    this.inspector = inspector;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void actionPerformed(ActionEvent event) {    
    // A new dialog is built each time the action runs.
    OslcDialog dialog = new OslcDialog(this.inspector, SystemInspector.getResourceBundle().getString("si_mb_oslc_requirements"), RequirementSuite.class,
        Main.oslcRequirementOptions);
    dialog.setVisible(true);
  }

}
