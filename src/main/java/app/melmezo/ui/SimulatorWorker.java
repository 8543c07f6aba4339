/*
 * Computes transitions off the event thread. Each requestUpdate wakes the thread, which reads the
 * simulator's current state and asks the engine for its transitions while holding the engine's
 * lock. The result, or the kind of failure, is posted to the AWT event queue as a task. Because
 * pending is a flag rather than a count, several requests before a wake-up collapse into one
 * computation of the latest state.
 */
package app.melmezo.ui;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;

import java.awt.EventQueue;
import java.util.ArrayList;

/**
 * 
 * Una hebra worker que se encarga de las llamadas al motor.
 * 
 *
 */
public final class SimulatorWorker extends Thread {
	/**
	 * Guarded by this object's monitor and only read or written inside synchronized code.
	 */
	private boolean pending = false;

	final SymbolicSimulator simulator;
	
	/**
	 * Es el hilo del Simulador. (hebra de simulacion)
	 */
	public SimulatorWorker(SymbolicSimulator simulator) {
		super("Simulator.updateThread");
		this.simulator = simulator;
		this.start();
	}

	public final void run() {
		while (true) {
			try {
				SymbolicState state;

				synchronized (this) {
					// The loop also absorbs spurious wake-ups.
					while (!pending)
						wait();
					pending = false;
					// The state is read under the same lock that requestUpdate takes.
					state = SymbolicSimulator.getCurrentState(simulator);
				}

				SystemInspector inspector = SymbolicSimulator.getInspectorForUpdate(simulator);
				Engine engine = inspector.engine;
				ArrayList transitions;
				TalvitecSystem system = (TalvitecSystem) SymbolicSimulator.getSystemRepo(simulator).get();
				// A state asked for just before its system was dropped (a model is loading) gets no
				// answer.
				if (system == null)
					continue;
				// The engine's monitor keeps other threads that lock the same engine from calling
				// it at the same time.
				synchronized (engine) {
					try {
						transitions = engine.getTransitions(system, state);
					} catch (CannotEvaluateException ex) {
						EventQueue.invokeLater(new SimulatorErrorTask(this, state, ex));
						continue;
					} catch (EngineException ex) {
						EventQueue.invokeLater(new ServerErrorTask(this, ex));
						continue;
					}
				}
				EventQueue.invokeLater(new SimulatorStateTask(this, state, transitions));
			} catch (InterruptedException ex) {
				// An interrupt while waiting ends the thread for good.
				break;
			}
		}
	}

	public final synchronized void requestUpdate() {
		pending = true;
		notify();
	}
}
