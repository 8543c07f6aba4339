/*
 * Swing action that selects the first trace step; with an empty trace model it does nothing, so
 * selectStep is never asked for index 0 of an empty model.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class FirstStepAction extends AbstractAction
{
  private SymbolicSimulator simulator;

  public FirstStepAction(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    if(SymbolicSimulator.getTraceModel(simulator).getSize() > 0) {
      SymbolicSimulator.selectStep(simulator, 0);
    }

  }
}
