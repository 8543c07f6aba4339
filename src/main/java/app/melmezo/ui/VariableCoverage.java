/*
 * Maps each value one model variable has taken to the number of times CoverageTracker saw it.
 */
package app.melmezo.ui;

import java.util.HashMap;

public final class VariableCoverage {
	public final String name;
	public HashMap valueCounts;
	private CoverageTracker tracker;

	public VariableCoverage(final CoverageTracker tracker, final String name) {
		this.tracker = tracker;
		this.valueCounts = new HashMap();
		this.name = name;
	}
}
