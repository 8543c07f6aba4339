/*
 * Ties a template edge to its process and its position among that process's edges;
 * SystemEdgeSelect copies these three, and isTheSame compares process and index.
 */
package com.talvitec.model.system;

import com.talvitec.model.core2.Edge;

/**
 * An edge of a process.
 */
public class SystemEdge {
	private final Process process;
	private final int index;
	private final Edge edge;

	public SystemEdge(Process process, int index, Edge edge) {
		this.process = process;
		this.index = index;
		this.edge = edge;
	}

	public Process getProcess() {
		return process;
	}

	public int getIndex() {
		return index;
	}

	public Edge getEdge() {
		return edge;
	}

	public String getProcessName() {
		return process.getName();
	}
}
