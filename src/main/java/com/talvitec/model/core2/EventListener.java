package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;

/**
 * Listener of model changes. Property changes go to the listeners of the changed property and of
 * the same-named properties up the owner's prototype chain; structure changes and the LSC
 * changes go to the element-level listeners of the changed element and of its prototype chain.
 */
public interface EventListener {
	/** property is the changed element's own property; the values are the effective ones. */
	void propertyChanged(Property property, String name, Object oldValue, Object newValue);

	void afterInsertion(Node parent, Node child);

	void beforeRemoval(Node parent, Node child);

	void afterRemoval(Node parent, Node child);

	void afterMove(Node parent, Node child);

	void anchorChanged(AnchoredElement element, InstanceLine oldAnchor, InstanceLine newAnchor);

	void messageSourceChanged(Message message, InstanceLine oldSource, InstanceLine newSource);

	void messageTargetChanged(Message message, InstanceLine oldTarget, InstanceLine newTarget);
}
