/*
 * Event-thread runnable that refreshes the simulator's views and then calls clearUpdatingFlag with
 * false, in that order.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

public final class SimulatorRedrawTask implements Runnable {

    private ConcreteSimulator simulator;

    public SimulatorRedrawTask(ConcreteSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void run() {
        ConcreteSimulator.refreshViews(simulator);
        ConcreteSimulator.clearUpdatingFlag(simulator, false);
    }

}
