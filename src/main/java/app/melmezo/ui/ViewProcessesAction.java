package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View > Processes: lets the user choose the process panels shown, if the current tab is a
 * simulator.
 */
public final class ViewProcessesAction extends AbstractAction {

  /**
   * System Inspector.
   */
  private SystemInspector inspector;

  /**
   * Constructor.
   * 
   * @param inspector SystemInspector.
   */
  public ViewProcessesAction(SystemInspector inspector) {
    this.inspector = inspector;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    // For any other kind of tab this action does nothing.
    if(SystemInspector.getCurrentTab(this.inspector) instanceof SequenceWindow){
      // The cast relies on the instanceof check just above.
      final SequenceWindow window = (SequenceWindow)SystemInspector.getCurrentTab(this.inspector);
      window.chooseVisibleProcesses();
    }
  }

}
