/*
 * Fires the concrete simulator's selected transition, but only when the simulator has a current
 * state and its choice view model holds a selection.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

public final class RandomSimulationTask implements Runnable {

    private ConcreteSimulator simulator;

    public RandomSimulationTask(ConcreteSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void run() {
        if (ConcreteSimulator.getCurrentState(simulator) != null) {
            SimulationState cvm = ConcreteSimulator.getChoiceViewModel(simulator);
            // A negative index means no transition is selected, so nothing fires.
            if (cvm.selectedIndex >= 0) {
                simulator.fireSelectedTransition();
            }
        }
    }

}
