/*
 * Action that passes the simulator's random-simulation runnable to setSimulationRunnable each time
 * it fires; it mirrors PlayAction and differs only in which runnable is installed.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class RandomPlayAction extends AbstractAction {

    private ConcreteSimulator simulator;

    public RandomPlayAction(ConcreteSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        ConcreteSimulator.setSimulationRunnable(simulator, ConcreteSimulator.getSimulateRandomRunnable(simulator));
    }
}
