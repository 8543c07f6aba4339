package com.talvitec.model.system.concrete;

import com.talvitec.engine.CannotEvaluateException;

/**
 * The state reached by a delay and some edges, the transitions from it, and the error met on the
 * way, if any.
 */
public class ConcreteSuccessor {
	private final ConcreteState state;
	private final ConcreteTransition[] transitions;
	private final CannotEvaluateException exception;

	public ConcreteSuccessor(ConcreteState state, ConcreteTransition[] transitions, CannotEvaluateException exception) {
		this.state = state;
		this.transitions = transitions;
		this.exception = exception;
	}

	public ConcreteState getState() {
		return state;
	}

	public ConcreteTransition[] getTransitions() {
		return transitions;
	}

	public CannotEvaluateException getException() {
		return exception;
	}
}
