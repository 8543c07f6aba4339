/*
 * Swing action selecting the last trace step, index size - 1; the size check stops an empty model
 * from producing index -1. For a five-entry model it selects 4.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class LastStepAction extends AbstractAction
{
  private SymbolicSimulator simulator;

  public LastStepAction(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    if(SymbolicSimulator.getTraceModel(simulator).getSize() > 0) {
      SymbolicSimulator.selectStep(simulator, SymbolicSimulator.getTraceModel(simulator).getSize() - 1);
    }
  }
}
