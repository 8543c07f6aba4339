/*
 * Action that sets the choice state's delay back to zero and then sets the Gantt view's maximum
 * time to the simulator's current time.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.AbstractAction;

public final class ResetDelayAction extends AbstractAction {

    private ConcreteSimulator simulator;

    public ResetDelayAction(ConcreteSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Setting the delay can also clear the transition selection if zero falls outside the
        // selected transition's start and end limits.
        ConcreteSimulator.getChoiceViewModel(simulator).setDelay(BigDecimal.ZERO);
        simulator.ganttViewModel.setMaxTime(simulator.getCurrentTime());
    }
}
