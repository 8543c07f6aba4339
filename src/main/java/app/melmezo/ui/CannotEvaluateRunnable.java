package app.melmezo.ui;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

final class CannotEvaluateRunnable implements Runnable {
  private Throwable error;
  private InitialStateTask2 owner;

  CannotEvaluateRunnable(InitialStateTask2 task, Throwable e) {
    this.owner = task;
    this.error = e;
  }

  public final void run() {
    // The cast relies on the caller passing a CannotEvaluateException, as InitialStateTask2.error
    // does.
    SymbolicSimulator.showEvaluationError(owner.simulator, (CannotEvaluateException)error);
  }
}
