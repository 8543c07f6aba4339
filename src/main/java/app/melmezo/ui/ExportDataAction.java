/*
 * Writes every series of the plot's data to a user-chosen text file when the menu action fires.
 * The chosen folder becomes the new export directory. The file gets one title line, then a "# "
 * header for each series, then one "x y" line per point.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Data2D;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Iterator;

import javax.swing.AbstractAction;

/**
 * Upon Menu option, export data to a file
 */
final class ExportDataAction extends AbstractAction {

	private PlotPanel plot;

	/**
	 * Constructs action with name and plot instance
	 */
	ExportDataAction(PlotPanel plot, String name) {
		super(name);
		this.plot = plot;
	}

	/**
	 * Try to export data using a chosen format and a file name set by the user
	 */
	public final void actionPerformed(ActionEvent event) {
		Container container;
		// Climbs to the outermost ancestor, which the dialog needs as its owner; the cast assumes
		// that ancestor is a Frame.
		for (container = plot.getParent(); container.getParent() != null; container = container.getParent()) {
			// nothing
		}
		FileSelection file = new FileSelection((Frame) container);
		file.addFilter("txt,csv", "Textual data files", true);
		file.setDirectory(Main.getExportDir());
		if (file.chooseSave("Save plot data", "txt")) {
			try {
				Main.setExportDir(file.file.getParentFile());
				PrintStream outStream = new PrintStream(file.getPath());
				outStream.println("#### " + plot.data.getTitle());
				String usedTitle = null;
				int suffix = 1;
				for (Iterator i = plot.data.iterator(); i.hasNext();) {
					Data2D serie = (Data2D) i.next();
					String title = serie.getTitle();
					String seriesTitle;
					// A series without a title reuses the last title with an increasing suffix, so
					// the titles "A", "", "" give the headers "A #1", "A #2" and "A #3".
					if (title != null && title.length() > 0) {
						usedTitle = title;
						suffix = 1;
						seriesTitle = title + " #" + suffix;
					} else {
						seriesTitle = usedTitle + " #" + ++suffix;
					}
					outStream.println("# " + seriesTitle);
					Point2D.Double point;
					for (Iterator j = serie.iterator(); j.hasNext();) {
						point = (Point2D.Double) j.next();
						outStream.print(point.x);
						outStream.print(" ");
						outStream.println(point.y);
					}
				}
				outStream.close();
			} catch (FileNotFoundException e) {
				// the export is skipped when the file cannot be opened, and the user is told
				Main.infoError.handle(e.getMessage());
			}
		}
	}

}
