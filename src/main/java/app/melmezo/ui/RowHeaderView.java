/*
 * Paints the row labels of the current Gantt chart down the left side of a GanttScrollPane and
 * sizes itself to the widest label and the number of rows. Label width and row height are measured
 * during painting, so computeSize gives real values only after a paint. Whenever the measured size
 * changes, the header is installed in the scroll pane again.
 */
package app.melmezo.ui;

import com.talvitec.model.system.GanttChart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

public final class RowHeaderView extends JComponent {
	GanttModel model;
	private final GanttScrollPane scroll;
	private int labelWidth;
	private int rowHeight;

	public RowHeaderView(final GanttModel m, final GanttScrollPane c) {
		this.model = m;
		this.scroll = c;
		c.setRowHeaderView(this);
	}

	protected final void paintComponent(final Graphics g) {
		final GanttChart gc = this.model.getCurrentChart();
		final Rectangle clip = g.getClipBounds();
		g.setColor(Color.WHITE);
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		g.setColor(Color.black);
		final int ascent = g.getFontMetrics().getMaxAscent();
		this.rowHeight = ascent + g.getFontMetrics().getMaxDescent();
		this.labelWidth = 0;
		// Rows start 5 pixels down and are spaced one font height plus 3 pixels apart, the same
		// spacing computeSize uses.
		int y = 5 + ascent;
		for (int i = 0; i < gc.noOfRows(); ++i) {
			final String label = gc.getRow(i).label;
			final int width = (int) g.getFontMetrics().getStringBounds(label, g).getWidth();
			if (width > this.labelWidth) {
				this.labelWidth = width;
			}
			g.drawString(label, 3, y);
			y += this.rowHeight + 3;
		}
		final Dimension size = this.computeSize();
		g.drawLine(size.width - 1, clip.y, size.width - 1, (int) clip.getMaxY());
		final Dimension prefSize = this.getPreferredSize();
		// Setting the header view again makes the scroll pane lay out the new preferred size;
		// doing it only on a change avoids repeated relayouts.
		if (prefSize.width != size.width || prefSize.height != size.height) {
			this.setPreferredSize(size);
			this.scroll.setRowHeaderView(this);
		}
	}

	public final Dimension computeSize() {
		final int h = 5 + (this.rowHeight + 3) * this.model.getCurrentChart().noOfRows();
		final int w = 3 + this.labelWidth + 3;
		return new Dimension(w, h);
	}
}
