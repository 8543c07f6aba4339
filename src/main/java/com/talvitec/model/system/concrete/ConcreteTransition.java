package com.talvitec.model.system.concrete;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemEdgeSelect;

/**
 * Edges that can be taken together from a concrete state, with the delays (relative to that
 * state) at which their guards hold (enabled) and at which they may be taken (select: the guards
 * and the invariants hold).
 */
public class ConcreteTransition extends AbstractTransition {
	private final SystemEdgeSelect[] edges;
	private final boolean selectable;
	private final Limit startEnabled, endEnabled, startSelect, endSelect;

	public ConcreteTransition(SystemEdgeSelect[] edges, boolean selectable, Limit startEnabled, Limit endEnabled,
			Limit startSelect, Limit endSelect) {
		this.edges = edges;
		this.selectable = selectable;
		this.startEnabled = startEnabled;
		this.endEnabled = endEnabled;
		this.startSelect = startSelect;
		this.endSelect = endSelect;
	}

	@Override
	public SystemEdgeSelect[] getEdges() {
		return edges;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public Limit getStartEnabled() {
		return startEnabled;
	}

	public Limit getEndEnabled() {
		return endEnabled;
	}

	public Limit getStartSelect() {
		return startSelect;
	}

	public Limit getEndSelect() {
		return endSelect;
	}

	/** 1 error, 2 ok, 0 none: the engine marks no transition. */
	public int getStatus() {
		return 0;
	}

	/** The player of a game that owns the transition; all belong to player 0. */
	public int getPlayer() {
		return 0;
	}
}
