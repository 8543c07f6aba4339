/*
 * Moves the trace selection one step back without wrapping past the first step.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class PreviousStepAction extends AbstractAction
{
  private SymbolicSimulator simulator;

  public PreviousStepAction(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    int currentStepIndex = SymbolicSimulator.getCurrentStepIndex(simulator);
    // With no step selected, stepping back starts at the last one, index size - 1; at index 0
    // nothing happens.
    if(currentStepIndex < 0) {
      SymbolicSimulator.selectStep(simulator, SymbolicSimulator.getTraceModel(simulator).getSize() - 1);
    }
    else if(currentStepIndex > 0) {
      SymbolicSimulator.selectStep(simulator, currentStepIndex - 1);
    }
  }
}
