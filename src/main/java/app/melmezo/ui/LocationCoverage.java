package app.melmezo.ui;

import com.talvitec.model.system.SystemLocation;

/**
 * Visit count for one location, indexed by TraceListener's global location index.
 */
public final class LocationCoverage {
	public final SystemLocation location;
	public int count;
	private TraceListener tracker;

	public LocationCoverage(final TraceListener tracker, final SystemLocation l) {
		this.tracker = tracker;
		this.count = 0;
		this.location = l;
	}
}
