/*
 * Action for the symbolic simulator that requests a random step and then an update, in that order.
 * Its only public constructor takes a byte argument that it ignores.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class RandomStepListener implements ActionListener
{
    private SymbolicSimulator simulator;

    private RandomStepListener(SymbolicSimulator simulator) {
        this.simulator = simulator;
    }

    public RandomStepListener(SymbolicSimulator simulator, byte unused) {
        this(simulator);
    }

    public final void actionPerformed(ActionEvent event) {
        SymbolicSimulator.requestRandomStep(simulator, true);
        SymbolicSimulator.requestUpdate(simulator);
    }
}
