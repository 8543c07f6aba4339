package com.talvitec.model.system.concrete;

import java.math.BigDecimal;

/**
 * A bound on a delay, strict or not, or no bound at all.
 */
public class Limit {
	private final BigDecimal value;
	private final boolean strict;

	/** No bound. */
	public Limit() {
		this(null, true);
	}

	public Limit(BigDecimal value, boolean strict) {
		this.value = value;
		this.strict = strict;
	}

	/** The bound, null when there is none. */
	public BigDecimal getValue() {
		return value;
	}

	public double getDoubleValue() {
		return value == null ? Double.POSITIVE_INFINITY : value.doubleValue();
	}

	public boolean isStrict() {
		return strict;
	}

	public boolean isUnbounded() {
		return value == null;
	}

	/** True when the bound is at most d. */
	public boolean isLowerBoundOf(BigDecimal d) {
		return value != null && value.compareTo(d) <= 0;
	}

	/** True when there is no bound or it is at least d. */
	public boolean isUpperBoundOf(BigDecimal d) {
		return value == null || value.compareTo(d) >= 0;
	}

	@Override
	public String toString() {
		return value == null ? "inf" : value.toPlainString();
	}
}
