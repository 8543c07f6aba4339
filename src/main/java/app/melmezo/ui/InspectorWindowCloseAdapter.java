/*
 * Window listener that passes a window-closing request to SystemInspector.exitApplication for the
 * inspector it was built with.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Exit application on close.
 */
public final class InspectorWindowCloseAdapter extends WindowAdapter {

  /**
   * System Inspector.
   */
  private SystemInspector inspector;

  /**
   * Constructor.
   * 
   * @param inspector SystemInspector.
   */
  public InspectorWindowCloseAdapter(SystemInspector inspector) {
    this.inspector = inspector;
  }

  @Override
  public final void windowClosing(WindowEvent event) {
    SystemInspector.exitApplication(this.inspector);
  }

}
