/*
 * Runs on the event queue, scheduled by SymbolicInitialStateTask, and wraps the computed initial
 * state in a new SymbolicTrace stored in the simulator's trace repository.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;

final class InitialTraceRunnable implements Runnable {
  private SymbolicState state;
  private SymbolicInitialStateTask owner;

InitialTraceRunnable(SymbolicInitialStateTask task, SymbolicState initialState)
  {
    this.owner = task;
      this.state = initialState;
  }

  public final void run() {
    // A trace that is already present is kept rather than replaced.
    if(!SymbolicSimulator.hasTrace(owner.simulator)) {
        SymbolicSimulator.getTraceRepository(owner.simulator).set(new SymbolicTrace(this.state));
    }

  }
}
