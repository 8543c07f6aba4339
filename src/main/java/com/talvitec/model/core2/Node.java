package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.Map;

/**
 * An element with an ordered list of child nodes. Insertion and removal (in a document) tell the
 * element-level listeners of the child and of the child's prototype chain.
 */
public class Node extends Element {
	Node first, last, next, previous;

	public Node getFirst() {
		return first;
	}

	public Node getLast() {
		return last;
	}

	public Node getNext() {
		return next;
	}

	/** Inserts child after the given child of this node; after null makes it the first child. */
	public void insert(Node child, Node after) {
		link(child, after);
		changed();
		if (isLive()) {
			for (EventListener l : child.chainListeners()) {
				l.afterInsertion(this, child);
			}
		}
	}

	/** Removes a child of this node. */
	public void remove(Node child) {
		boolean live = isLive();
		for (EventListener l : live ? child.chainListeners() : new ArrayList<EventListener>()) {
			l.beforeRemoval(this, child);
		}
		child.document = getDocument();
		changed();
		if (child.previous == null) {
			first = child.next;
		} else {
			child.previous.next = child.next;
		}
		if (child.next == null) {
			last = child.previous;
		} else {
			child.next.previous = child.previous;
		}
		child.parent = null;
		child.next = child.previous = null;
		for (EventListener l : live ? child.chainListeners() : new ArrayList<EventListener>()) {
			l.afterRemoval(this, child);
		}
	}

	void link(Node child, Node after) {
		child.parent = this;
		child.previous = after;
		child.next = after == null ? first : after.next;
		if (child.next == null) {
			last = child;
		} else {
			child.next.previous = child;
		}
		if (after == null) {
			first = child;
		} else {
			after.next = child;
		}
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visitNode(this);
	}

	@Override
	Element copy(Map<Element, Element> copies) throws CloneNotSupportedException {
		Node n = (Node) super.copy(copies);
		n.first = n.last = n.next = n.previous = null;
		for (Node c = first; c != null; c = c.next) {
			n.link((Node) c.copy(copies), n.last);
		}
		return n;
	}

	@Override
	void remap(Map<Element, Element> copies) {
		super.remap(copies);
		for (Node c = first; c != null; c = c.next) {
			c.remap(copies);
		}
	}

	@Override
	public void importInto(Element target) {
		super.importInto(target);
		for (Node c = first; c != null; c = c.next) {
			c.importInto(target);
		}
	}
}
