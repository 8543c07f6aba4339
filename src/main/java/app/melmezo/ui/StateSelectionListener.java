/*
 * Forwards every selection change of the list it is registered on to
 * SymbolicSimulator.stateSelectionChanged, adjusting events included, since getValueIsAdjusting is
 * not checked.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class StateSelectionListener implements ListSelectionListener
{
  private SymbolicSimulator simulator;

  public StateSelectionListener(SymbolicSimulator simulator)
  {
    this.simulator = simulator;
  }

  public final void valueChanged(ListSelectionEvent event)
  {
    SymbolicSimulator.stateSelectionChanged(simulator);
  }
}
