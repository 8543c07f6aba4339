package com.talvitec.gui.simulator;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import app.melmezo.ui.ListModelBase;

/**
 * Paints the rows of a trace list model as a message sequence chart: a header with one column per
 * process and a lifeline under each. A state row (even) names the location of every process; a
 * transition row (odd) draws an arrow from the first process taking part to each other one, or a
 * dot when one process moves alone, labelled with the first edge's synchronisation. Rows are
 * logEventHeight high; columns are as wide as the longest name found by calculateLayout.
 */
public final class MessageSequenceChart
{
	public static int logEventHeight = 20;
	private static final int HEADER_HEIGHT = 24;

	public Color backgroundColor = Color.white;
	public Color hoverColor = new Color(235, 240, 255);
	public Color pressedColor = new Color(210, 220, 250);
	public Color selectionColor = new Color(184, 207, 229);
	public Color focusColor = new Color(99, 130, 191);
	private final Color lifelineColor = Color.gray;
	private final Color arrowColor = new Color(49, 101, 255);

	private final TalvitecSystem system;
	private final ListModelBase model;
	private int columnWidth = 100;

	public MessageSequenceChart(TalvitecSystem system, ListModelBase model)
	{
		this.system = system;
		this.model = model;
	}

	/** Nothing is cached between charts, so there is nothing to release. */
	public static void disposeAll()
	{
	}

	public static int getHeaderHeight()
	{
		return HEADER_HEIGHT;
	}

	public static int getRowStart(int row)
	{
		return row * logEventHeight;
	}

	public static int getRowEnd(int row)
	{
		return getRowStart(row) + logEventHeight;
	}

	/** The row under y; it may lie past the last row. */
	public static int getRowAt(double y)
	{
		return (int) (y / logEventHeight);
	}

	public ListModelBase getListModel()
	{
		return model;
	}

	public int getChartWidth()
	{
		return system.getNoOfProcesses() * columnWidth;
	}

	public int getChartHeight()
	{
		return model.getSize() * logEventHeight;
	}

	/** Widens the columns to the longest process or location name in the font of g. */
	public void calculateLayout(Graphics g)
	{
		FontMetrics fm = g.getFontMetrics();
		int width = 60;
		for (com.talvitec.model.system.Process process : system.getProcesses())
		{
			width = Math.max(width, fm.stringWidth(process.getName()));
			for (SystemLocation location : process.getLocations())
			{
				width = Math.max(width, fm.stringWidth(location.getName()));
			}
		}
		columnWidth = width + 20;
	}

	private int centre(int process)
	{
		return process * columnWidth + columnWidth / 2;
	}

	public void paintHeader(Graphics2D g, int width)
	{
		g.setColor(backgroundColor);
		g.fillRect(0, 0, width, HEADER_HEIGHT);
		g.setColor(Color.black);
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i < system.getNoOfProcesses(); i++)
		{
			String name = system.getProcess(i).getName();
			g.drawString(name, centre(i) - fm.stringWidth(name) / 2, HEADER_HEIGHT - fm.getDescent() - 4);
		}
		g.drawLine(0, HEADER_HEIGHT - 1, width, HEADER_HEIGHT - 1);
	}

	/** Paints rows from to to (inclusive); the hovered row is drawn by the caller. */
	public void paintRows(Graphics2D g, int from, int to, int hover)
	{
		FontMetrics fm = g.getFontMetrics();
		for (int row = Math.max(from, 0); row <= to && row < model.getSize(); row++)
		{
			int top = getRowStart(row);
			int middle = top + logEventHeight / 2;
			g.setColor(lifelineColor);
			for (int i = 0; i < system.getNoOfProcesses(); i++)
			{
				g.drawLine(centre(i), top, centre(i), top + logEventHeight);
			}
			Object element = model.getElementAt(row);
			if (ListModelBase.isEven(row))
			{
				SystemLocation[] locations = ((SystemState) element).getLocations();
				for (int i = 0; i < locations.length && i < system.getNoOfProcesses(); i++)
				{
					String name = locations[i].getName();
					int w = fm.stringWidth(name);
					g.setColor(backgroundColor);
					g.fillRect(centre(i) - w / 2 - 2, middle - fm.getAscent() / 2 - 1, w + 4, fm.getAscent() + 2);
					g.setColor(Color.black);
					g.drawString(name, centre(i) - w / 2, middle + fm.getAscent() / 2 - 1);
				}
				continue;
			}
			SystemEdgeSelect[] edges = ((AbstractTransition) element).getEdges();
			if (edges == null || edges.length == 0)
			{
				continue;
			}
			g.setColor(arrowColor);
			int x0 = centre(edges[0].getProcess().getIndex());
			if (edges.length == 1)
			{
				g.fillOval(x0 - 3, middle - 3, 7, 7);
			}
			for (int k = 1; k < edges.length; k++)
			{
				int x1 = centre(edges[k].getProcess().getIndex());
				int head = x1 > x0 ? -6 : 6;
				g.drawLine(x0, middle, x1, middle);
				g.drawLine(x1, middle, x1 + head, middle - 4);
				g.drawLine(x1, middle, x1 + head, middle + 4);
			}
			Object sync = edges[0].getEdge().getPropertyValue("synchronisation");
			if (sync != null && edges.length > 1)
			{
				int x1 = centre(edges[1].getProcess().getIndex());
				g.drawString(sync.toString().trim(), Math.min(x0, x1) + 6, middle - 2);
			}
		}
	}
}
