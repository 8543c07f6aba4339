/*
 * Swing action that hands every trigger to the concrete simulator it was built with; the event's
 * details are never read.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class FireTransitionAction extends AbstractAction {

    /**
     * Assigned only in the constructor, so the action stays bound to one simulator.
     */
    private ConcreteSimulator simulator;

    public FireTransitionAction(ConcreteSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Fires the currently selected transition.
        simulator.fireSelectedTransition();
    }
}
