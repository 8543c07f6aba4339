/*
 * Delivers a computed successor to the simulator on the event thread, or reports the
 * cannot-evaluate message when no successor was produced.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.concrete.ConcreteSuccessor;

import java.math.BigDecimal;

final class SuccessorReadyTask implements Runnable
{
	private ConcreteSuccessor successor;
	private int requestId;
	private BigDecimal delay;
	private SystemEdgeSelect[] selects;
	private SimulatorUpdateThread thread;

	SuccessorReadyTask(SimulatorUpdateThread thread, ConcreteSuccessor successor, int requestId,
			BigDecimal delay, SystemEdgeSelect[] selects)
	{
		this.thread = thread;
		this.successor = successor;
		this.requestId = requestId;
		this.delay = delay;
		this.selects = selects;
	}

	public final void run()
	{
		if (successor == null)
		{
			Main.infoError.handle(SequenceWindow.CANNOT_EVALUATE_MESSAGE);
			return;
		}

		// Drops stale results: if request 4 arrived while request 3 was being computed,
		// requestCount is 4 and this result, with id 3, is ignored.
		if (requestId == thread.requestCount)
		{
			ConcreteSimulator.setUpdated(thread.simulator, true);
			thread.simulator.onSuccessorReached(delay, selects, successor);
			ConcreteSimulator.requestUpdate(thread.simulator);
		}
	}
}
