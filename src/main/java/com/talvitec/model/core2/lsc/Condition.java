package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Visitor;
import java.awt.Font;

/**
 * A condition of a chart; hot when its flag "hot" is set.
 */
public class Condition extends AnchoredElement {
	@Override
	public String getTag() {
		return "condition";
	}

	@Override
	protected String getPrototypeKey() {
		return "#condition";
	}

	@Override
	protected String getLabelName() {
		return "condition";
	}

	/** The width of its box: the text width (at least 30) plus a margin. */
	public int getWidth() {
		return Math.max(30, getWidth(getLabelValue(), (Font) getLabel().getPropertyValue("font"), null)) + 10;
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visitCondition(this);
	}
}
