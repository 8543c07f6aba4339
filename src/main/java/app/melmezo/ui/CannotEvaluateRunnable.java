package app.melmezo.ui;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

final class CannotEvaluateRunnable implements Runnable {
  private Throwable error;
  private SymbolicInitialStateTask owner;

  CannotEvaluateRunnable(SymbolicInitialStateTask task, Throwable e) {
    this.owner = task;
    this.error = e;
  }

  public final void run() {
    // The cast relies on the caller passing a CannotEvaluateException, as SymbolicInitialStateTask.error
    // does.
    SymbolicSimulator.showEvaluationError(owner.simulator, (CannotEvaluateException)error);
  }
}
