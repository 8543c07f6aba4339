/*
 * A location kind that saves under the tag "location", takes its defaults from the "#location"
 * prototype and dispatches to visitLocation.
 */
package com.talvitec.model.core2;

/**
 * A location of a timed-automaton template.
 */
public class Location extends AbstractLocation {
	@Override
	public String getTag() {
		return "location";
	}

	@Override
	protected String getPrototypeKey() {
		return "#location";
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visitLocation(this);
	}
}
