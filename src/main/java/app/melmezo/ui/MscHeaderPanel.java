/*
 * Paints the header strip of a message sequence chart at a zoom factor, for use as the column
 * header above the scrolled chart rows.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.MessageSequenceChart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints.Key;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.util.Map;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public final class MscHeaderPanel extends JPanel
{
	// <editor-fold defaultstate="collapsed" desc="Fields">
	private final MessageSequenceChart chart;
	private double zoom = 1.0;
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Constructors">
	public MscHeaderPanel(MessageSequenceChart chart, double zoom)
	{
		this.chart = chart;
		this.zoom = zoom;
		setBackground(chart.backgroundColor);
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Control Logic Methods">
	public final void setZoom(double zoom)
	{
		this.zoom = zoom;
		// Revalidation is needed because the preferred size depends on zoom.
		revalidate();
		repaint();
	}

	public final Dimension getPreferredSize()
	{
		// Chart units times zoom, truncated to int: a chart 800 wide at zoom 1.5 asks for 1200
		// pixels.
		return new Dimension((int) (chart.getChartWidth() * zoom),
				(int) (MessageSequenceChart.getHeaderHeight() * zoom));
	}

	public final void paintComponent(Graphics graphics)
	{
		Graphics2D g = (Graphics2D) graphics;

		@SuppressWarnings("unchecked")
		Map<Key, Object> desktopHints = (Map<Key, Object>) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		if (desktopHints != null)
		{
			g.addRenderingHints(desktopHints);
		}

		// The transform is restored after painting, so painting that follows this method, such as
		// the border, is not scaled.
		AffineTransform origTransform = g.getTransform();
		g.scale(zoom, zoom);
		super.paintComponent(g);
		chart.paintHeader(g, getWidth());
		g.setTransform(origTransform);
	}
	// </editor-fold>
}
