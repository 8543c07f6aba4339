/*
 * Event-thread step that resets the simulator's trace model to the initial state computed by
 * InitialStateCallback. It reaches the simulator through the owner's package-visible field.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.model.system.concrete.ConcreteState;

final class InitialStateTask implements Runnable {

    private InitialStateCallback owner;
    private ConcreteState state;

    InitialStateTask(InitialStateCallback owner, ConcreteState state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final void run() {
        ConcreteSimulator.getTraceModelOf(owner.simulator).reset(state);
    }

}
