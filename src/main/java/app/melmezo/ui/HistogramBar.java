package app.melmezo.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * One cell of the coverage report: a bar with one slice per element of the total. Covered
 * elements come first, each shaded by the step that first covered it (dark early, light late);
 * the uncovered rest keeps the background. Null colours give green on white.
 */
final class HistogramBar extends JComponent
{
	private final Color fill;
	private final Color background;
	private final ArrayList steps;
	private final int stepCount;
	private final int total;

	HistogramBar(Color fill, Color background, ArrayList steps, int stepCount, int total)
	{
		this.fill = fill != null ? fill : new Color(0, 160, 0);
		this.background = background != null ? background : Color.white;
		this.steps = steps;
		this.stepCount = stepCount;
		this.total = total;
		setPreferredSize(new Dimension(120, 20));
	}

	@Override
	protected final void paintComponent(Graphics g)
	{
		int w = getWidth() - 1;
		int h = getHeight() - 1;
		g.setColor(background);
		g.fillRect(0, 0, w, h);
		for (int i = 0; i < steps.size() && total > 0; i++)
		{
			// A share of the way to white: step 0 is the full colour, the last step half way.
			float light = stepCount > 0 ? 0.5f * ((Integer) steps.get(i)).intValue() / stepCount : 0f;
			g.setColor(new Color(mix(fill.getRed(), light), mix(fill.getGreen(), light), mix(fill.getBlue(), light)));
			g.fillRect(i * w / total, 0, (i + 1) * w / total - i * w / total, h);
		}
		g.setColor(Color.black);
		g.drawRect(0, 0, w, h);
		String text = steps.size() + "/" + total;
		g.drawString(text, (w - g.getFontMetrics().stringWidth(text)) / 2, (h + g.getFontMetrics().getAscent()) / 2 - 1);
	}

	private static int mix(int value, float light)
	{
		return Math.min(255, (int) (value + (255 - value) * light));
	}
}
