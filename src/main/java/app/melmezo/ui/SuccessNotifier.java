package app.melmezo.ui;

import java.awt.Component;
import java.util.ArrayList;

/**
 * Restores the components after a background task completed and reports its result.
 */
final class SuccessNotifier implements Runnable
{
	private Object result;
	private BackgroundTask task;

	SuccessNotifier(final BackgroundTask asyncTask,
			      final Object          value)
	{
		task   = asyncTask;
		result = value;
	}

	public final void run()
	{
		// Go back to normal mode.
		 for (Component component:(ArrayList <Component>)task.busyComponents)
			component.setCursor(task.defaultCursor);

		// Enable again.
		 for (Component component:(ArrayList <Component>)task.disabledComponents)
			component.setEnabled(true);

		 // Components are restored before the callback, so onSuccess sees them enabled and may
		 // change them again.
		 task.onSuccess(result);
	}
}
