/*
 * Mouse listener that fires the transition selected in the simulator's choice state when the user
 * double-clicks and that transition is selectable. Single clicks and clicks with no selection do
 * nothing.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.model.system.concrete.ConcreteTransition;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

public final class GanttClickAdapter extends MouseInputAdapter {

    private ConcreteSimulator simulator;

    public GanttClickAdapter(ConcreteSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void mouseClicked(MouseEvent me) {
        int index = ConcreteSimulator.getChoiceViewModel(simulator).selectedIndex;
        // A selectedIndex of -1 means nothing is selected, so no transition is read; single clicks
        // are ignored.
        if (index >= 0 && me.getClickCount() > 1) {
            SimulationState cvm = ConcreteSimulator.getChoiceViewModel(simulator);
            ConcreteTransition trans = cvm.transitions[index];
            if (trans.isSelectable()) {
                simulator.fireSelectedTransition();
            }
        }
    }

}
