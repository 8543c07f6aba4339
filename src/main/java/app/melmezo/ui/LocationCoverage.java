package app.melmezo.ui;

import com.talvitec.model.system.SystemLocation;

/**
 * Visit count for one location, indexed by CoverageTracker's global location index.
 */
public final class LocationCoverage {
	public final SystemLocation location;
	public int count;
	private CoverageTracker tracker;

	public LocationCoverage(final CoverageTracker tracker, final SystemLocation l) {
		this.tracker = tracker;
		this.count = 0;
		this.location = l;
	}
}
