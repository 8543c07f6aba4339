package app.melmezo.ui;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * Fills the corner of the Gantt chart's scroll pane above the row labels, in the headers' white.
 */
public final class GanttCorner extends JPanel
{
	public GanttCorner()
	{
		setBackground(Color.white);
	}
}
