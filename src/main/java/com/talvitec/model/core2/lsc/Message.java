package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

/**
 * A message between instance lines ("source", "target"; either may be null, then "x" is the
 * loose end). Its label is the property "message"; the label's "f" places it between the ends
 * (0 at the source, 1 at the target), except f = 10, which keeps the label's own x.
 */
public class Message extends LscElement {
	@Override
	public String getTag() {
		return "message";
	}

	@Override
	protected String getPrototypeKey() {
		return "#message";
	}

	@Override
	protected String getLabelName() {
		return "message";
	}

	public InstanceLine getSource() {
		return (InstanceLine) getPropertyValue("source");
	}

	public InstanceLine getTarget() {
		return (InstanceLine) getPropertyValue("target");
	}

	/** The x of the source end (the loose end when there is no source). */
	int getSourceX() {
		return getSource() == null ? getX() : getSource().getX();
	}

	int getTargetX() {
		return getTarget() == null ? getX() : getTarget().getX();
	}

	@Override
	protected int labelX(Property label) {
		Object f = label.getPropertyValue("f");
		if (label.getName().equals("message") && f instanceof Float && (Float) f != 10f) {
			return Math.round(getSourceX() + (Float) f * (getTargetX() - getSourceX()));
		}
		return super.labelX(label);
	}

	@Override
	protected void propertySet(String name, Object oldValue, Object newValue) {
		boolean source = name.equals("source");
		if (source || name.equals("target")) {
			for (EventListener l : chainListeners()) {
				if (source) {
					l.messageSourceChanged(this, (InstanceLine) oldValue, (InstanceLine) newValue);
				} else {
					l.messageTargetChanged(this, (InstanceLine) oldValue, (InstanceLine) newValue);
				}
			}
		}
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visitMessage(this);
	}
}
