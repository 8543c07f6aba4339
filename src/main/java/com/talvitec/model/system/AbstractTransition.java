package com.talvitec.model.system;

/**
 * A step of a system in which some edges are taken together.
 */
public abstract class AbstractTransition {
	public abstract SystemEdgeSelect[] getEdges();

	/** The edges as the trace list shows them, e.g. "P: a -> b { x > 1; c!; y = 0 }, Q: ...". */
	public String getTransitionDescription() {
		SystemEdgeSelect[] edges = getEdges();
		if (edges == null) {
			return "";
		}
		StringBuilder b = new StringBuilder();
		for (SystemEdgeSelect e : edges) {
			if (b.length() > 0) {
				b.append(", ");
			}
			b.append(e.getProcessName()).append(": ").append(e.getEdge().getSource().getName()).append(" -> ")
					.append(e.getEdge().getTarget().getName());
			StringBuilder labels = new StringBuilder();
			for (String kind : new String[] { "select", "guard", "synchronisation", "assignment" }) {
				Object text = e.getEdge().getPropertyValue(kind);
				if (text != null && !text.toString().trim().isEmpty()) {
					labels.append(labels.length() > 0 ? "; " : "").append(text.toString().trim());
				}
			}
			if (labels.length() > 0) {
				b.append(" { ").append(labels).append(" }");
			}
			for (int v : e.getValues()) {
				b.append(" [").append(v).append(']');
			}
		}
		return b.toString();
	}
}
