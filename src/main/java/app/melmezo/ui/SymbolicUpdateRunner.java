package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

/**
 * Runs the symbolic simulator's pending updates on the event thread, then lets the next request
 * queue a new runner.
 */
public final class SymbolicUpdateRunner implements Runnable
{
  private SymbolicSimulator simulator;

  public SymbolicUpdateRunner(SymbolicSimulator simulator)
  {
    this.simulator = simulator;
  }

  public final void run()
  {
    SymbolicSimulator.processPendingUpdates(simulator);
    SymbolicSimulator.clearUpdating(simulator, false);
  }
}
