/*
 * Action that passes the simulator's trace-simulation runnable to setSimulationRunnable each time
 * it fires; RandomPlayAction does the same with the random runnable.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class PlayAction extends AbstractAction {

    private ConcreteSimulator simulator;

    public PlayAction(ConcreteSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        ConcreteSimulator.setSimulationRunnable(simulator, ConcreteSimulator.getSimulateTraceRunnable(simulator));
    }
}
