/*
 * Delivers computed choices for a state to the symbolic simulator, discarding them if the
 * simulator has moved to another state meanwhile.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.SystemState;

import java.util.ArrayList;

final class SimulatorStateTask implements Runnable {
	private SimulatorWorker owner;
	private SystemState state;
	private ArrayList results;
	SimulatorStateTask(SimulatorWorker worker, SystemState state, ArrayList results) {
		this.owner = worker;
		this.state = state;
		this.results = results;
	}
	public final void run() {
		// Compared by identity, as for error reports, so only the matching state is updated.
		if (SymbolicSimulator.getCurrentState(owner.simulator) == state) {
			SymbolicSimulator.markUpdated(owner.simulator, true);
			// A null results list means evaluation produced nothing; a generic cannot-evaluate
			// message is shown and the choices are left unchanged.
			if (results == null) {
				Main.infoError.handle(SymbolicSimulator.getCannotEvaluateMessage());
			} else {
				SymbolicSimulator.setChoicesList(owner.simulator, results);
				SymbolicSimulator.requestUpdate(owner.simulator);
			}
		}
	}
}
