/*
 * Swing action that opens the about dialog through a static SystemInspector call, passing the
 * inspector given at construction.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action forwarding to {@link SystemInspector#showAboutDialog}.
 */
public final class AboutAction extends AbstractAction {
  private SystemInspector inspector;

  public AboutAction(SystemInspector inspector) {
    super();
    this.inspector = inspector;
  }

  public final void actionPerformed(ActionEvent e) {
    SystemInspector.showAboutDialog(this.inspector);
  }
}
