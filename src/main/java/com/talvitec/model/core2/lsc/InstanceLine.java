package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Visitor;

/**
 * An instance (lifeline) of a chart: its head is at (x, y), its foot below the chart length.
 */
public class InstanceLine extends LscElement {
	@Override
	public String getTag() {
		return "instance";
	}

	@Override
	protected String getPrototypeKey() {
		return "#instance";
	}

	/** The y of the foot: the chart length plus 12. */
	public int getYFoot() {
		LscTemplate t = (LscTemplate) getTemplate();
		return (t == null ? 210 : t.getLength()) + 12;
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visitInstanceLine(this);
	}
}
