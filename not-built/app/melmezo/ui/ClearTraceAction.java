/*
 * Swing action that, whenever it fires, passes the simulator given at construction to
 * SymbolicSimulator.clearTrace; the event itself is not read.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ClearTraceAction extends AbstractAction
{
  private SymbolicSimulator simulator;

  public ClearTraceAction(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    SymbolicSimulator.clearTrace(simulator);
  }
}
