/*
 * Handles mouse input on a GanttPanel. A popup-trigger press or release opens its context menu, a
 * left press shows a tooltip listing the bars under the pointer, a release hides it, and mouse
 * moves set a crosshair cursor while the panel is enabled.
 */
package app.melmezo.ui;

import com.talvitec.model.system.GanttBar;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.GanttRow;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

final class GanttMouseListener extends MouseInputAdapter {
	private GanttPanel view;

	GanttMouseListener(final GanttPanel v) {
		this.view = v;
	}

	public final void mousePressed(final MouseEvent e) {
		// The popup trigger is checked on both press and release because platforms differ on which
		// event carries it.
		if (e.isPopupTrigger()) {
			this.view.popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
		if (e.getButton() != MouseEvent.BUTTON1 || this.view.chart == null) {
			return;
		}
		// The 5 subtracted here matches the 5-pixel left margin that TimeRulerView puts before
		// time zero.
		final double t = this.view.pixelsToTime(e.getPoint().x - 5);
		final TooltipPopup tip = this.view.tooltip;
		final GanttChart currentChart = this.view.chart;

		String labels = "<html><table>";
		final String end = "</table></html>";
		String bars = "";
		for (int i = 0; i < currentChart.noOfRows(); ++i) {
			final GanttRow row = currentChart.getRow(i);
			for (int j = 0; j < row.noOfBars(); ++j) {
				final GanttBar bar = row.getFromNum(j);
				// Hit testing uses raw component coordinates; if no bar is hit, the tooltip still
				// opens with an empty table.
				if (bar.insideBar(e.getPoint().x, e.getPoint().y)) {
					// the caption shows the row of the last bar hit
					labels = "<html><table><caption><b>" + row.label + "</b></caption>";
					labels = labels + "<tr><td>Time " + t + "</td></tr>";
					bars = bars + "<tr><td>" + bar.toString() + "</td></tr>";
				}
			}
		}
		tip.label.setText(labels + bars + end);
		tip.setLocation(e.getLocationOnScreen());
		tip.setVisible(true);
	}

	public final void mouseReleased(final MouseEvent e) {
		if (e.isPopupTrigger()) {
			this.view.popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
		// The tooltip hides on the release of any button, not only the left one.
		this.view.tooltip.setVisible(false);
	}

	public final void mouseMoved(final MouseEvent e) {
		if (this.view.isEnabled()) {
			this.view.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		}
	}
}
