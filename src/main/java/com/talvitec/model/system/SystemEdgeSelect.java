package com.talvitec.model.system;

import java.util.Arrays;

/**
 * An edge of a process together with the values its select label chose.
 */
public class SystemEdgeSelect extends SystemEdge {
	private final int[] values;

	public SystemEdgeSelect(SystemEdge edge, int[] values) {
		super(edge.getProcess(), edge.getIndex(), edge.getEdge());
		this.values = values;
	}

	public int[] getValues() {
		return values;
	}

	/** True for the same edge of the same process with the same select values. */
	public boolean isTheSame(SystemEdgeSelect other) {
		return getProcess() == other.getProcess() && getIndex() == other.getIndex()
				&& Arrays.equals(values, other.values);
	}
}
