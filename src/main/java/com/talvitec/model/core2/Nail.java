package com.talvitec.model.core2;

/**
 * A bend point of an edge.
 */
public class Nail extends Node {
	@Override
	public String getTag() {
		return "nail";
	}

	@Override
	protected String getPrototypeKey() {
		return "#nail";
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visitNail(this);
	}
}
