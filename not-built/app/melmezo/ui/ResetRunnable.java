/*
 * Runnable that calls SymbolicSimulator.reset and only afterwards clears the reset-pending flag,
 * so the flag stays set if reset throws.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

public final class ResetRunnable implements Runnable
{
  private SymbolicSimulator simulator;

  public ResetRunnable(SymbolicSimulator simulator)
  {
    this.simulator = simulator;
  }

  public final void run()
  {
    SymbolicSimulator.reset(simulator);
    SymbolicSimulator.setResetPending(simulator, false);
  }
}
