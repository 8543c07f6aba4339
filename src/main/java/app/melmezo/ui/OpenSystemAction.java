/*
 * Swing action that opens a system chosen by the user in the inspector, then queues a follow-up
 * task for whichever tab is showing. I/O errors are reported through Main.infoError instead of
 * propagating.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.swing.AbstractAction;

/** Action that prompts for a system file and opens it in the inspector. */
public final class OpenSystemAction extends AbstractAction {

	final SystemInspector inspector;

	public OpenSystemAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	@Override public final void actionPerformed(final ActionEvent event) {
		try {
			// Returns before the chooser is touched when the user declines to discard unsaved
			// changes.
			if (!inspector.confirmDiscardChanges()) return;
			SystemInspector.getLoadFile(inspector).setDirectory(Main.getCurrentDir());

			if (SystemInspector.getLoadFile(inspector).chooseOpen(SystemInspector.getResourceBundle().getString("si_openSystem"))) {
				// A file was chosen: load it and remember its folder
				inspector.loadSystemFromUrl(SystemInspector.getLoadFile(inspector).getUrl());
				// Reached only after loading succeeds, because an IOException skips to the catch.
				Main.setCurrentDir(SystemInspector.getLoadFile(inspector).file.getParentFile());
				// Tabs are compared by identity, and at most one task is queued; it runs after
				// this handler returns.
				if (SystemInspector.getCurrentTab(inspector) == SystemInspector.getSimulator(inspector)) {
					EventQueue.invokeLater(new ReloadTask(this));
				} else if (SystemInspector.getCurrentTab(inspector) == SystemInspector.getConcreteSimulator(inspector)) {
					// Cleared at once, before the queued refresh runs.
					SystemInspector.getConcreteSimulator(inspector).ganttPane.clear();
					EventQueue.invokeLater(new RefreshTask(this));
				} else if (SystemInspector.getCurrentTab(inspector) == SystemInspector.getYggdrasil(inspector)) {
					EventQueue.invokeLater(new ResetTask(this));
				}
			}
		} catch (MalformedURLException e) {
			// Unlike IOException, this propagates unchecked out of actionPerformed.
			throw new RuntimeException(e);
		} catch (IOException e) {
			Main.infoError.handle(e.getMessage());
		}
	}
}
