/*
 * Forwards the simulator's delay setting to its animator on every change event; when getAnimator
 * returns null the event is dropped, so nothing is pushed until an animator exists.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class DelayChangeListener implements ChangeListener
{
  private SymbolicSimulator simulator;

  public DelayChangeListener(SymbolicSimulator simulator)
  {
    this.simulator = simulator;
  }

  public final void stateChanged(ChangeEvent event)
  {
    if(SymbolicSimulator.getAnimator(simulator) != null) {
      SymbolicSimulator.getAnimator(simulator).setDelay(SymbolicSimulator.getDelay(simulator));
    }
  }
}
