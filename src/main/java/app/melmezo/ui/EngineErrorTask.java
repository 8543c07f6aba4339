/*
 * Runs on the event thread, posted by SimulatorUpdateThread when the engine fails, and passes the
 * exception's message to Main's error handler.
 */
package app.melmezo.ui;

import com.talvitec.engine.EngineException;
import com.talvitec.gui.Main;

final class EngineErrorTask implements Runnable
{
	private EngineException exception;
	private SimulatorUpdateThread thread;

	EngineErrorTask(SimulatorUpdateThread thread, EngineException exception)
	{
		this.thread = thread;
		this.exception = exception;
	}

	public final void run()
	{
		Main.infoError.handle(exception.getMessage());
	}
}
