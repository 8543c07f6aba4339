/*
 * Action that forwards each activation to the simulator's goToLast method; it ignores the event
 * itself and keeps no state of its own.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class GoToLastAction extends AbstractAction {

    private ConcreteSimulator simulator;

    public GoToLastAction(ConcreteSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        simulator.goToLast();
    }
}
