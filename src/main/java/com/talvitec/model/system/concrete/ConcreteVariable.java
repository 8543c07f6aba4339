package com.talvitec.model.system.concrete;

import java.math.BigDecimal;

/**
 * The value of a variable or clock in a concrete state. A clock grows with the delay.
 */
public class ConcreteVariable {
	private final BigDecimal value;
	private final boolean clock;

	public ConcreteVariable(BigDecimal value, boolean clock) {
		this.value = value;
		this.clock = clock;
	}

	/** The value after the given delay. */
	public Object getValue(BigDecimal delay) {
		return clock ? value.add(delay) : value;
	}
}
