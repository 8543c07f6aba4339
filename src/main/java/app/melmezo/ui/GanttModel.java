/*
 * Holds the list of Gantt charts, the index of the current one, and a minimum time span that the
 * ruler view stretches to.
 */
package app.melmezo.ui;

import com.talvitec.model.system.GanttChart;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class GanttModel {
	BigDecimal maxTime;
	public List charts;
	public int index;

	public GanttModel() {
		this.index = 0;
		this.charts = new ArrayList();
		this.maxTime = BigDecimal.ZERO;
	}

	public final synchronized void setMaxTime(final BigDecimal time) {
		this.maxTime = time;
	}

	/**
	 * Never returns null: an empty list gives a fresh empty chart, and an index past the end gives
	 * the last chart.
	 */
	public final GanttChart getCurrentChart() {
		if (this.charts.isEmpty()) {
			return new GanttChart();
		}
		if (this.index >= this.charts.size() && this.charts.size() > 0) {
			return (GanttChart) this.charts.get(this.charts.size() - 1);
		}
		return (GanttChart) this.charts.get(this.index);
	}
}
