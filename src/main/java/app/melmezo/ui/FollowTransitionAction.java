/*
 * Follows the transition selected in the simulator, provided one is selected and it has at least
 * one edge; otherwise the action does nothing.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public final class FollowTransitionAction extends AbstractAction
{
  private SymbolicSimulator simulator;

  public FollowTransitionAction(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    SymbolicTransition transition = SymbolicSimulator.getSelectedTransition(simulator);
    if(transition != null && transition.getEdges().length > 0) {
      // A transition without a target has no successor to move to, so the user gets an
      // informational notice instead and nothing is followed.
      if(transition.getTarget() == null) {
        Main.showMessage(SymbolicSimulator.getParentComponent(simulator), "badSuccessorNotice", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      else {
        SymbolicSimulator.followTransition(simulator, transition);
        // Saving becomes possible once the trace model is non-empty after the step.
        simulator.saveTraceAction.setEnabled(SymbolicSimulator.getTraceModel(simulator).getSize() > 0);
      }
    }
  }
}
