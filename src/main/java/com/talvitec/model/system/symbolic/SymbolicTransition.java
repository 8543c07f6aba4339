package com.talvitec.model.system.symbolic;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemEdgeSelect;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * A step from a symbolic state along some edges. The first transition of a trace has no source
 * and no edges; a transition that cannot be taken has no target.
 */
public class SymbolicTransition extends AbstractTransition {
	private final SymbolicState source;
	private final SystemEdgeSelect[] edges;
	private final SymbolicState target;

	public SymbolicTransition(SymbolicState source, SystemEdgeSelect[] edges, SymbolicState target) {
		this.source = source;
		this.edges = edges;
		this.target = target;
	}

	public SymbolicState getSource() {
		return source;
	}

	@Override
	public SystemEdgeSelect[] getEdges() {
		return edges;
	}

	public SymbolicState getTarget() {
		return target;
	}

	public String getEdgeDescription() {
		return getTransitionDescription();
	}

	/**
	 * Writes the transition as two lines of a trace file: "T", the number of edges and for each
	 * edge its process index, edge index, number of select values and the values; then the target
	 * state. E.g. "T 2 0 1 0 1 3 1 2" is edge 1 of process 0 with edge 3 of process 1 selecting 2.
	 */
	public void writeXTRFormat(BufferedWriter out) throws IOException {
		StringBuilder b = new StringBuilder("T");
		appendEdges(b, edges);
		out.write(b.append('\n').toString());
		target.writeXTRFormat(out);
	}

	/** Appends the edges as a transition line holds them: " count", then each edge's fields. */
	public static void appendEdges(StringBuilder b, SystemEdgeSelect[] edges) {
		b.append(' ').append(edges.length);
		for (SystemEdgeSelect e : edges) {
			b.append(' ').append(e.getProcess().getIndex()).append(' ').append(e.getIndex()).append(' ')
					.append(e.getValues().length);
			for (int v : e.getValues()) {
				b.append(' ').append(v);
			}
		}
	}
}
