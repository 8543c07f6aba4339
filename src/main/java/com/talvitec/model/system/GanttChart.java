package com.talvitec.model.system;

import com.talvitec.model.system.concrete.Limit;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Rows of bars over time for the concrete simulator, added by the engine client as the
 * simulation goes on.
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

	/**
	 * Adds a bar from one time to another (null: open) to the row of the label, made when missing;
	 * it lengthens the row's last bar when that has the same value and ends where it starts.
	 */
	public void add(String label, int value, BigDecimal from, BigDecimal to) {
		GanttRow row = null;
		for (GanttRow r : rows) {
			row = r.label.equals(label) ? r : row;
		}
		if (row == null) {
			row = new GanttRow();
			row.label = label;
			rows.add(row);
		}
		Limit end = to == null ? new Limit() : new Limit(to, false);
		GanttBar last = row.bars.isEmpty() ? null : row.bars.get(row.bars.size() - 1);
		if (last != null && last.value == value && !last.toTime.isUnbounded() && last.toTime.getValue().compareTo(from) == 0) {
			last.toTime = end;
			return;
		}
		GanttBar bar = new GanttBar();
		bar.value = value;
		bar.fromTime = new Limit(from, false);
		bar.toTime = end;
		row.bars.add(bar);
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
