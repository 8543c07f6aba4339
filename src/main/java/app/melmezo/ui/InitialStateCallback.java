/*
 * Engine task that asks the engine for the concrete initial state of a system and passes the
 * result to the Swing event thread. On success, InitialStateTask resets the simulator's trace
 * model with that state. A CannotEvaluateException goes to EvaluationErrorTask, and any other
 * error goes to the inherited handler.
 */
package app.melmezo.ui;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.engine.Engine;
import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;

import java.awt.EventQueue;

public final class InitialStateCallback extends EngineTask {

    private TalvitecSystem system;
    /**
     * Package-visible so the queued tasks can reach the simulator.
     */
    final ConcreteSimulator simulator;

    public InitialStateCallback(ConcreteSimulator simulator, TalvitecSystem system) {
        this.simulator = simulator;
        this.system = system;
    }

    public final void run(Engine engine) {
        ConcreteState state = engine.getConcreteInitialState(system);
        // invokeLater defers the trace update to the Swing event thread instead of the thread
        // running this task.
        EventQueue.invokeLater(new InitialStateTask(this, state));
    }

    @Override
    public final void error(Throwable e) {
        if (e instanceof CannotEvaluateException) {
            EventQueue.invokeLater(new EvaluationErrorTask(this, e));
        } else {
            super.error(e);
        }
    }
}
