package com.talvitec.model.system;

import com.talvitec.model.core2.Location;

/**
 * A location of a process. There is one instance per location and process, so states can be
 * compared location by location with ==.
 */
public class SystemLocation {
	private final Process process;
	private final int index;
	private final Location location;

	public SystemLocation(Process process, int index, Location location) {
		this.process = process;
		this.index = index;
		this.location = location;
	}

	public Process getProcess() {
		return process;
	}

	public int getIndex() {
		return index;
	}

	/** The location's name, or "" when it has none. */
	public String getName() {
		Object name = location.getPropertyValue("name");
		return name == null ? "" : name.toString().trim();
	}

	public String getProcessName() {
		return process.getName();
	}

	public Location getLocation() {
		return location;
	}
}
