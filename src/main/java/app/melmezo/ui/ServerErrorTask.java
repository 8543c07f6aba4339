/*
 * Reports an engine error through the application's error handler, with the message placed after a
 * server-exception label and a newline.
 */
package app.melmezo.ui;

import com.talvitec.engine.EngineException;
import com.talvitec.gui.Main;

final class ServerErrorTask implements Runnable {
	private SimulatorWorker owner;
	private EngineException error;
	ServerErrorTask(SimulatorWorker worker, EngineException error) {
		this.owner = worker;
		this.error = error;
	}
	public final void run() {
		Main.infoError.handle("ServerException: \n" + error.getMessage());
	}
}
