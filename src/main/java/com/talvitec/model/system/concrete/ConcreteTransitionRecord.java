package com.talvitec.model.system.concrete;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemEdgeSelect;

import java.math.BigDecimal;

/**
 * A step of a concrete trace: a delay, then the edges taken (none for the first record), and the
 * state reached.
 */
public class ConcreteTransitionRecord extends AbstractTransition {
	private final BigDecimal delay;
	private final SystemEdgeSelect[] edges;
	private final ConcreteState target;

	public ConcreteTransitionRecord(BigDecimal delay, SystemEdgeSelect[] edges, ConcreteState target) {
		this.delay = delay == null ? BigDecimal.ZERO : delay;
		this.edges = edges;
		this.target = target;
	}

	public BigDecimal getDelay() {
		return delay;
	}

	@Override
	public SystemEdgeSelect[] getEdges() {
		return edges;
	}

	public ConcreteState getTarget() {
		return target;
	}

	/** E.g. "delay 2.5, P: a -> b". */
	public String traceFormat() {
		return "delay " + delay.toPlainString() + (edges == null ? "" : ", " + getTransitionDescription());
	}
}
