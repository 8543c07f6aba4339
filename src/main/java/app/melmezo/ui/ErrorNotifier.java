package app.melmezo.ui;

import java.awt.Component;
import java.util.ArrayList;

/**
 * Restores the components after a background task failed and reports the error.
 */
final class ErrorNotifier implements Runnable
{
	private Throwable error;
	private BackgroundTask task;

	ErrorNotifier(final BackgroundTask asyncTask,
			    final Throwable       e)
	{
		task  = asyncTask;
		error = e;
	}

	public final void run()
	{
		// Go back to normal mode.
		for (Component component : (ArrayList <Component>)task.busyComponents)
			component.setCursor(task.defaultCursor);

		// Enable again.
		for (Component component : (ArrayList <Component>) task.disabledComponents)
			component.setEnabled(true);

		// Components are restored before the callback, so onError sees them enabled and may change
		// them again.
		task.onError(error);
	}
}
