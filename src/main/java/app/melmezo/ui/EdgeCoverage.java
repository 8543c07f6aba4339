/*
 * Holds the hit count of one model edge, stored at that edge's global index in CoverageTracker's
 * edgeStats.
 */
package app.melmezo.ui;

import com.talvitec.model.system.SystemEdge;

public final class EdgeCoverage {
	public final SystemEdge edge;
	public int count;
	private CoverageTracker tracker;

	public EdgeCoverage(final CoverageTracker tracker, final SystemEdge e, final int initialCount) {
		this.tracker = tracker;
		this.count = 0;
		this.edge = e;
		this.count = 0;
	}
}
