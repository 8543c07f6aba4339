/*
 * Runs the simulator's step action on a double click, but only while that action is enabled.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class StepOnDoubleClickListener extends MouseAdapter
{
  private SymbolicSimulator simulator;

  public StepOnDoubleClickListener(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void mouseClicked(MouseEvent event)
  {
    if(event.getClickCount() == 2 && simulator.stepAction.isEnabled()) {
      // A null event is passed, so stepAction must not read it.
      simulator.stepAction.actionPerformed(null);
    }
  }
}
