package com.talvitec.model.system;

import com.talvitec.model.system.concrete.Limit;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Rows of bars over time for the concrete simulator. The stand-in engine draws no bars, so a
 * chart stays empty unless rows are added to it.
 */
public class GanttChart implements Cloneable {
	private ArrayList<GanttRow> rows = new ArrayList<GanttRow>();

	public int noOfRows() {
		return rows.size();
	}

	public GanttRow getRow(int i) {
		return rows.get(i);
	}

	/** The latest bounded end of a bar, unbounded when no bar has one. */
	public Limit maximalNonInfiniteEndTime() {
		Limit max = new Limit();
		for (GanttRow row : rows) {
			for (GanttBar bar : row.bars) {
				if (!bar.toTime.isUnbounded() && (max.isUnbounded() || bar.toTime.getValue().compareTo(max.getValue()) > 0)) {
					max = bar.toTime;
				}
			}
		}
		return max;
	}

	/** Drops the bars that start after time and cuts the ones that end after it. */
	public void truncate(BigDecimal time) {
		for (GanttRow row : rows) {
			row.bars.removeIf(bar -> !bar.fromTime.isUnbounded() && bar.fromTime.getValue().compareTo(time) > 0);
			for (GanttBar bar : row.bars) {
				if (bar.toTime.isUnbounded() || bar.toTime.getValue().compareTo(time) > 0) {
					bar.toTime = new Limit(time, false);
				}
			}
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		GanttChart copy = (GanttChart) super.clone();
		copy.rows = new ArrayList<GanttRow>();
		for (GanttRow row : rows) {
			copy.rows.add(row.copy());
		}
		return copy;
	}
}
