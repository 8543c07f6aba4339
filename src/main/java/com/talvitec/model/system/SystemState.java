package com.talvitec.model.system;

/**
 * A state of a system: one location per process, in process order.
 */
public abstract class SystemState {
	protected final SystemLocation[] locations;

	protected SystemState(SystemLocation[] locations) {
		this.locations = locations;
	}

	public SystemLocation[] getLocations() {
		return locations;
	}

	/** The locations as the trace list shows them, e.g. "(P.idle, Q.L2)". */
	public String traceFormat() {
		StringBuilder b = new StringBuilder("(");
		for (int i = 0; i < locations.length; i++) {
			SystemLocation l = locations[i];
			b.append(i > 0 ? ", " : "").append(l.getProcessName()).append('.')
					.append(l.getName().isEmpty() ? "L" + l.getIndex() : l.getName());
		}
		return b.append(')').toString();
	}
}
