/*
 * Reports a failed evaluation to the symbolic simulator, but only if the simulator still shows the
 * state the evaluation was for.
 */
package app.melmezo.ui;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.SystemState;

final class SimulatorErrorTask implements Runnable {
	private SimulatorWorker owner;
	private SystemState state;
	private CannotEvaluateException error;
	SimulatorErrorTask(SimulatorWorker worker, SystemState state, CannotEvaluateException error) {
		this.owner = worker;
		this.state = state;
		this.error = error;
	}
	public final void run() {
		// Compares by identity, so a report for a state the user has already left is dropped
		// silently.
		if (SymbolicSimulator.getCurrentState(owner.simulator) == state) {
			SymbolicSimulator.markUpdated(owner.simulator, true);
			SymbolicSimulator.reportCannotEvaluate(owner.simulator, error);
		}
	}
}
