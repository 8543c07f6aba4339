/*
 * Action for the symbolic simulator that requests a replay step and then an update, in that order.
 * Its only public constructor takes a byte argument that it ignores.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ReplayStepListener implements ActionListener {
    private SymbolicSimulator simulator;

    private ReplayStepListener(SymbolicSimulator simulator) {
        this.simulator = simulator;
    }

    public ReplayStepListener(SymbolicSimulator simulator, byte unused) {
        this(simulator);
    }

    public final void actionPerformed(ActionEvent event) {
        SymbolicSimulator.requestReplayStep(simulator, true);
        SymbolicSimulator.requestUpdate(simulator);
    }
}
