/*
 * Swing action bound to one concrete simulator; each trigger calls goToFirst on it and ignores the
 * event.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class GoToFirstAction extends AbstractAction {

    /**
     * Assigned only in the constructor and never replaced, so every trigger targets the same
     * simulator.
     */
    private ConcreteSimulator simulator;

    public GoToFirstAction(ConcreteSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Moves the simulator back to the first trace entry.
        simulator.goToFirst();
    }
}
