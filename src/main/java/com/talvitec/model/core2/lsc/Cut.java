package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Visitor;

/**
 * A cut across the instances of a chart, as shown by the simulator.
 */
public class Cut extends LscElement {
	@Override
	public String getTag() {
		return "cut";
	}

	@Override
	protected String getPrototypeKey() {
		return "#cut";
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visitCut(this);
	}
}
