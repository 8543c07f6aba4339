package com.talvitec.model.system;

import com.talvitec.model.system.concrete.Limit;

/**
 * A bar of a Gantt row from one time to another. value picks the colour (0 red, 1 green, other
 * values hashed); the x/y fields are where the painter last drew it.
 */
public class GanttBar {
	public int value;
	public Limit fromTime;
	public Limit toTime;
	public int xStart, yStart, xEnd, yEnd;

	public boolean insideBar(int x, int y) {
		return x >= xStart && x <= xEnd && y >= yStart && y <= yEnd;
	}

	GanttBar copy() {
		GanttBar bar = new GanttBar();
		bar.value = value;
		bar.fromTime = fromTime;
		bar.toTime = toTime;
		return bar;
	}

	@Override
	public String toString() {
		return fromTime + " .. " + toTime;
	}
}
