package com.talvitec.model.core2;

/**
 * A timed-automaton template: locations, branch points and edges.
 */
public class Template extends AbstractTemplate {
	@Override
	public String getTag() {
		return "template";
	}

	@Override
	protected String getPrototypeKey() {
		return "#template";
	}

	/** A new location of this template's document, not yet inserted. */
	public Location createLocation() {
		Location l = new Location();
		l.importInto(this);
		return l;
	}

	/** A new branch point of this template's document, not yet inserted. */
	public BranchPoint createBranchPoint() {
		BranchPoint b = new BranchPoint();
		b.importInto(this);
		return b;
	}

	/** A new edge of this template's document, not yet inserted. */
	public Edge createEdge() {
		Edge e = new Edge();
		e.importInto(this);
		return e;
	}
}
