/*
 * Action that opens the help viewer at its "top" page and places it near the inspector's right
 * edge.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Show the help window at its top page.
 */
public final class HelpAction extends AbstractAction {

  /**
   * System Inspector.
   */
  private SystemInspector inspector;

  /**
   * Constructor.
   * 
   * @param inspector SystemInspector.
   */
  public HelpAction(SystemInspector inspector) {
    this.inspector = inspector;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    SystemInspector.getHelpBroker(this.inspector).setCurrentID("top");

    Point loc = this.inspector.getLocationOnScreen();

    // This moves the help window to start 100 pixels left of the inspector's right edge, keeping
    // the same top y. For example, an inspector at x=200 with width 800 gives x=900.
    loc.x += this.inspector.getWidth() - 100;

    SystemInspector.getHelpBroker(this.inspector).setLocation(loc);
    SystemInspector.getHelpBroker(this.inspector).setDisplayed(true);
  }

}
