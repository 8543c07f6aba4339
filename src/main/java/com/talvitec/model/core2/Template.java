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
		return create(new Location());
	}

	/** A new branch point of this template's document, not yet inserted. */
	public BranchPoint createBranchPoint() {
		return create(new BranchPoint());
	}

	/** A new edge of this template's document, not yet inserted. */
	public Edge createEdge() {
		return create(new Edge());
	}
}
