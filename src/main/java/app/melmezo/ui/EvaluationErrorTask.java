/*
 * Runnable that InitialStateCallback queues on the event thread to show an evaluation failure in
 * the owner's simulator.
 */
package app.melmezo.ui;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

final class EvaluationErrorTask implements Runnable {

    private InitialStateCallback owner;
    private Throwable error;

    EvaluationErrorTask(InitialStateCallback owner, Throwable error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void run() {
        // The cast holds because InitialStateCallback queues this task only for a
        // CannotEvaluateException.
        ConcreteSimulator.showEvaluationError(owner.simulator, (CannotEvaluateException) error);
    }

}
