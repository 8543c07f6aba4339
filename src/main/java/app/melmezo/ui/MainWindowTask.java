package app.melmezo.ui;

import com.talvitec.gui.Main;

import java.net.URL;

/**
 * Second start-up phase on the event queue: opens the main window with the given model (or a new
 * one when it is null).
 */
public final class MainWindowTask implements Runnable {

	private final URL toBeLoaded;

	public MainWindowTask(URL toBeLoaded) {
		this.toBeLoaded = toBeLoaded;
	}

	@Override
	public void run() {
		Main.startMainWindow(toBeLoaded);
	}
}
