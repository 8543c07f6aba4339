package com.talvitec.model.system.concrete;

import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;

import java.math.BigDecimal;

/**
 * A concrete state: locations, variable values, exact clock values (clock 0, the reference clock,
 * stays 0) and the largest delay the invariants allow from it. The absolute time is set by the
 * trace that holds the state.
 */
public class ConcreteState extends SystemState {
	private final int[] values;
	private final BigDecimal[] clocks;
	private final Limit invariant;
	private BigDecimal time = BigDecimal.ZERO;

	public ConcreteState(SystemLocation[] locations, int[] values, BigDecimal[] clocks, Limit invariant) {
		super(locations);
		this.values = values;
		this.clocks = clocks;
		this.invariant = invariant;
	}

	public int[] getValues() {
		return values;
	}

	public BigDecimal[] getClocks() {
		return clocks;
	}

	public Limit getInvariant() {
		return invariant;
	}

	public BigDecimal getTime() {
		return time;
	}

	public void setTime(BigDecimal time) {
		this.time = time;
	}

	/** The variables, then the clocks. */
	public ConcreteVariable[] getCVariables() {
		ConcreteVariable[] vars = new ConcreteVariable[values.length + clocks.length];
		for (int i = 0; i < values.length; i++) {
			vars[i] = new ConcreteVariable(BigDecimal.valueOf(values[i]), false);
		}
		for (int i = 0; i < clocks.length; i++) {
			vars[values.length + i] = new ConcreteVariable(clocks[i], i > 0);
		}
		return vars;
	}
}
