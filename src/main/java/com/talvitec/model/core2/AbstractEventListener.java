/*
 * The empty callbacks cover property changes, node insertion, removal and moves, and the anchor,
 * source and target changes of anchored elements and messages. A listener that extends this class
 * compiles against EventListener while defining only the callbacks it reacts to, and every other
 * event passes through without effect.
 */
package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;

/**
 * Event listener that ignores every event; subclasses override what they need.
 */
public abstract class AbstractEventListener implements EventListener {
	public void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
	}

	public void afterInsertion(Node parent, Node child) {
	}

	public void beforeRemoval(Node parent, Node child) {
	}

	public void afterRemoval(Node parent, Node child) {
	}

	public void afterMove(Node parent, Node child) {
	}

	public void anchorChanged(AnchoredElement element, InstanceLine oldAnchor, InstanceLine newAnchor) {
	}

	public void messageSourceChanged(Message message, InstanceLine oldSource, InstanceLine newSource) {
	}

	public void messageTargetChanged(Message message, InstanceLine oldTarget, InstanceLine newTarget) {
	}
}
