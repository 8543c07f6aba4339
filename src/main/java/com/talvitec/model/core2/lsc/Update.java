package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Visitor;

/**
 * An update (assignment) of a chart, attached to an instance line and possibly drawn under a
 * condition ("anchorCondition").
 */
public class Update extends AnchoredElement {
	@Override
	public String getTag() {
		return "update";
	}

	@Override
	protected String getPrototypeKey() {
		return "#update";
	}

	@Override
	protected String getLabelName() {
		return "update";
	}

	public Condition getAnchoredToCondition() {
		return (Condition) getPropertyValue("anchorCondition");
	}

	public void setAnchoredToCondition(Condition condition) {
		setProperty("anchorCondition", condition);
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visitUpdate(this);
	}
}
