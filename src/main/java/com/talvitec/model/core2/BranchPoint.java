package com.talvitec.model.core2;

/**
 * A branch point of a timed-automaton template.
 */
public class BranchPoint extends AbstractLocation {
	@Override
	public String getTag() {
		return "branchpoint";
	}

	@Override
	protected String getPrototypeKey() {
		return "#branchpoint";
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visitBranchPoint(this);
	}
}
