package app.melmezo.ui;

import com.talvitec.engine.EngineException;
import com.talvitec.gui.Main;

/**
 * Shows an engine exception message in the error dialog as a Runnable, so a UI thread can run it.
 */
final class ServerErrorTask implements Runnable {
	private SimulatorWorker owner;
	private EngineException error;
	ServerErrorTask(SimulatorWorker worker, EngineException engineexception) {
		this.owner = worker;
		this.error = engineexception;
	}
	public final void run() {
		Main.infoError.handle((new StringBuilder()).append("ServerException: \n").append(error.getMessage()).toString());
	}
}
