/*
 * Moves the trace selection one step forward without wrapping past the end.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class NextStepAction extends AbstractAction
{
  private SymbolicSimulator simulator;

  public NextStepAction(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    int currentStepIndex = SymbolicSimulator.getCurrentStepIndex(simulator);
    // A negative index means no step is selected, so stepping forward starts at the first one.
    if(currentStepIndex < 0) {
      SymbolicSimulator.selectStep(simulator, 0);
    }
    else if(!SymbolicSimulator.getTraceModel(simulator).isLastIndex(currentStepIndex)) {
      SymbolicSimulator.selectStep(simulator, currentStepIndex + 1);
    }
  }
}
