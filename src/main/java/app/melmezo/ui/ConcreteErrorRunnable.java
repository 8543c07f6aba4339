/*
 * Reports an evaluation failure to the concrete simulator of the owning update thread. It marks
 * the simulator as updated, shows the error, and then clears the simulator's simulation runnable.
 */
package app.melmezo.ui;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

final class ConcreteErrorRunnable implements Runnable
{
    private CannotEvaluateException error;
    private SimulatorUpdateThread owner;

    ConcreteErrorRunnable(SimulatorUpdateThread thread, CannotEvaluateException exception) {
        owner = thread;
        error = exception;
    }

    public final void run() {
    	ConcreteSimulator.setUpdated(owner.simulator, true);
        ConcreteSimulator.showEvaluationError(owner.simulator, error);
        ConcreteSimulator.setSimulationRunnable(owner.simulator, null);
    }
}
