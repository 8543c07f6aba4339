package app.melmezo.ui;

import javax.swing.UIManager;

/**
 * Windows only: gives the windows the native look. A look and feel that cannot be set keeps the
 * default one.
 */
public final class WindowsSetupTask implements Runnable {

	@Override
	public void run() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// Keep the default look and feel.
		}
	}
}
