package com.talvitec.model.core2;

/**
 * A node of a timed-automaton graph that edges start and end at.
 */
public abstract class AbstractLocation extends Node {
	/** The "name" value, or an identifier made from the position among the template's nodes. */
	@Override
	public String getName() {
		String name = super.getName();
		if (name != null && !name.isEmpty()) {
			return name;
		}
		int i = 0;
		if (parent != null) {
			for (Node n = ((Node) parent).getFirst(); n != this && n != null; n = n.getNext()) {
				i++;
			}
		}
		return "_id" + i;
	}
}
