package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.EventListener;
import java.util.ArrayList;

/**
 * A condition or update: a text label attached to instance lines ("anchors", a list of
 * InstanceLine; a null entry is drawn at the element's own x while a tool drags it).
 */
public abstract class AnchoredElement extends LscElement {
	/** The first anchor, or null. */
	public InstanceLine getAnchor() {
		ArrayList anchors = getAnchors();
		return anchors.isEmpty() ? null : (InstanceLine) anchors.get(0);
	}

	public String getLabelValue() {
		return (String) getLabel().getValue();
	}

	@Override
	protected void propertySet(String name, Object oldValue, Object newValue) {
		if (name.equals("anchors")) {
			InstanceLine o = first(oldValue), n = first(newValue);
			for (EventListener l : chainListeners()) {
				l.anchorChanged(this, o, n);
			}
		}
	}

	private static InstanceLine first(Object anchors) {
		return anchors == null || ((ArrayList) anchors).isEmpty() ? null
				: (InstanceLine) ((ArrayList) anchors).get(0);
	}
}
