package app.melmezo.ui;

/**
 * First task on the event queue. It has nothing to set up: queueing it starts the event dispatch
 * thread while the main thread goes on reading the options and scaling the icons.
 */
public final class StartupTask implements Runnable {

	@Override
	public void run() {
	}
}
