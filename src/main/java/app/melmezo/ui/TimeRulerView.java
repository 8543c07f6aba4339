/*
 * Draws a horizontal time ruler as the column header of a GanttScrollPane. Integer ticks run from
 * 0 to the larger of the chart's last finite end time and the model's maxTime, placed scale pixels
 * apart after a 5-pixel margin. Labels that would overlap are skipped, and the view updates its
 * preferred size after painting.
 */
package app.melmezo.ui;

import com.talvitec.model.system.concrete.Limit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

public final class TimeRulerView extends JComponent {
	GanttModel model;
	private final GanttScrollPane scroll;
	private double scale;
	private int ascent;

	public TimeRulerView(final GanttModel m, final GanttScrollPane c) {
		this.model = m;
		this.scroll = c;
		c.setColumnHeaderView(this);
	}

	public final void setScale(final double s) {
		this.scale = s;
		this.repaint();
	}

	protected final void paintComponent(final Graphics g) {
		final Rectangle clip = g.getClipBounds();
		g.setColor(Color.WHITE);
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		g.setColor(Color.BLACK);
		final int maxTime = this.getMaxTime();
		final int w = (int) g.getFontMetrics().getStringBounds(Integer.toString(maxTime), g).getWidth();
		this.ascent = g.getFontMetrics().getMaxAscent();
		final int y = 3 + this.ascent;
		int lastStart = Integer.MIN_VALUE;
		int i = 0;
		while (i <= maxTime) {
			final int x = 5 + (int) (this.scale * i);
			if (x > clip.x + clip.width - 1) {
				break;
			}
			// skip ticks whose label would overlap the previous one
			if (lastStart + w <= x) {
				g.drawString(Integer.toString(i), x, y);
				g.drawLine(x, y + 2, x, y + 2 + 4);
				lastStart = x;
			}
			++i;
		}
		final Dimension size = this.computeSize();
		final int sepY = size.height - 1;
		if (sepY >= clip.y && sepY <= clip.getMaxY()) {
			g.drawLine(clip.x, sepY, (int) clip.getMaxX(), sepY);
		}
		final Dimension prefSize = this.getPreferredSize();
		if (prefSize.width != size.width || prefSize.height != size.height) {
			this.setPreferredSize(size);
			this.scroll.setColumnHeaderView(this);
		}
	}

	public final Dimension computeSize() {
		final int maxTime = this.getMaxTime();
		final int w = 5 + (int) (this.scale * maxTime) + 20;
		// Height depends on ascent, which is set only once paintComponent has run.
		final int h = 3 + this.ascent + 2 + 4;
		return new Dimension(w, h);
	}

	private int getMaxTime() {
		final Limit lend = this.model.getCurrentChart().maximalNonInfiniteEndTime();
		// An unbounded end time counts as 0, and the result is rounded up, so 12.3 gives 13.
		double maxEndTime = lend.isUnbounded() ? 0.0 : lend.getValue().doubleValue();
		if (this.model.maxTime.doubleValue() > maxEndTime) {
			maxEndTime = this.model.maxTime.doubleValue();
		}
		return (int) Math.ceil(maxEndTime);
	}
}
