/*
 * Handles the Gantt popup's export item. It builds an exporter for the menu's scroll pane with
 * portrait PostScript orientation and defaults the file to gantt.eps in the application's export
 * directory. It then opens the export dialog over the scroll pane's parent.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.ps.PSGraphics2D;

final class GanttExportListener implements ActionListener {
	private GanttPopupMenu menu;

	GanttExportListener(GanttPopupMenu ganttpopupmenu) {
		menu = ganttpopupmenu;
	}

	public final void actionPerformed(ActionEvent actionevent) {
		GanttScrollPane scrollpane = menu.scrollPane;
		ExportTask exporttask = new GanttExporter(scrollpane);
		UserProperties userproperties = new UserProperties();
		userproperties.setProperty(PSGraphics2D.ORIENTATION, "Portrait");
		exporttask.properties = userproperties;
		exporttask.setDefaultPath((new File(Main.getExportDir(), "gantt.eps")).getAbsolutePath());
		exporttask.showDialog(scrollpane.getParent(), "Export MSC", "export");
	}
}
