/*
 * Runnable that moves the simulator's trace selection one entry forward, or clears its simulation
 * runnable at the last entry.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

public final class AdvanceStepTask implements Runnable {

    private ConcreteSimulator simulator;

    public AdvanceStepTask(ConcreteSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void run() {
        int index = simulator.getSelectedTraceIndex();
        // With five entries, index 3 selects 4; index 4 is the last, so the else branch runs
        // instead.
        if (index < simulator.traceList.getModel().getSize() - 1) {
            simulator.selectTraceIndex(++index);
        } else {
            ConcreteSimulator.setSimulationRunnable(simulator, null);
        }
    }
}
