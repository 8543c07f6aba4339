/*
 * Action that forwards each activation to the simulator's stepBackward method and ignores the
 * event; StepForwardAction is its counterpart.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class StepBackAction extends AbstractAction {

    private ConcreteSimulator simulator;

    public StepBackAction(ConcreteSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        simulator.stepBackward();
    }
}
