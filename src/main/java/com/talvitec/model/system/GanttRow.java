/*
 * Holds a label and its bars in insertion order; GanttChart fills bars directly.
 */
package com.talvitec.model.system;

import java.util.ArrayList;

/**
 * One labelled row of a Gantt chart.
 */
public class GanttRow {
	public String label;
	final ArrayList<GanttBar> bars = new ArrayList<GanttBar>();

	public int noOfBars() {
		return bars.size();
	}

	public GanttBar getFromNum(int i) {
		return bars.get(i);
	}

	/**
	 * Each bar is copied, so changing the copy's bar list leaves this row alone.
	 */
	GanttRow copy() {
		GanttRow row = new GanttRow();
		row.label = label;
		for (GanttBar bar : bars) {
			row.bars.add(bar.copy());
		}
		return row;
	}
}
