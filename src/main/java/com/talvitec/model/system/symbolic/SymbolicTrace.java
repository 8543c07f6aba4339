package com.talvitec.model.system.symbolic;

import com.talvitec.model.system.AbstractTrace;

/**
 * A symbolic trace. cycle is the number of final transitions that repeat (0: no loop).
 */
public class SymbolicTrace extends AbstractTrace<SymbolicTransition> {
	public int cycle;

	public SymbolicTrace() {
	}

	/** A trace holding only the initial state. */
	public SymbolicTrace(SymbolicState initial) {
		add(new SymbolicTransition(null, null, initial));
	}
}
