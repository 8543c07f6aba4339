/*
 * Swing action that hands the simulator given at construction to SymbolicSimulator.resetState
 * whenever it fires; the ActionEvent is not read.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ResetStateAction extends AbstractAction
{
  private SymbolicSimulator simulator;

  public ResetStateAction(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    SymbolicSimulator.resetState(simulator);
  }
}
