package app.melmezo.ui;

import com.talvitec.gui.Main;

import java.awt.EventQueue;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Prints any throwable no one caught and reports it in the internal error dialog, together with
 * the system information.
 */
public final class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		e.printStackTrace();
		if (Main.internalError == null)
			return;
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		final String text = trace + Main.getSystemInfo();
		final String label = e.toString();
		EventQueue.invokeLater(() -> Main.internalError.showMessage(label, text));
	}
}
