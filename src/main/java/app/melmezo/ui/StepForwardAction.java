/*
 * Action that forwards each activation to the simulator's stepForward method and ignores the
 * event; StepBackAction is its counterpart for moving back.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class StepForwardAction extends AbstractAction {

    private ConcreteSimulator simulator;

    public StepForwardAction(ConcreteSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        simulator.stepForward();
    }
}
