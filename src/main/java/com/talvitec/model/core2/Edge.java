package com.talvitec.model.core2;

/**
 * An edge of a timed-automaton template. Its ends are the properties "source" and "target" (so
 * changes reach property listeners); its children are its nails, from source to target. While an
 * InsertEdgeCommand is open the target is null and the properties "x"/"y" hold the loose end.
 */
public class Edge extends Node {
	@Override
	public String getTag() {
		return "transition";
	}

	@Override
	protected String getPrototypeKey() {
		return "#edge";
	}

	public AbstractLocation getSource() {
		return (AbstractLocation) getPropertyValue("source");
	}

	public AbstractLocation getTarget() {
		return (AbstractLocation) getPropertyValue("target");
	}

	public void setSource(AbstractLocation source) {
		setProperty("source", source);
	}

	public void setTarget(AbstractLocation target) {
		setProperty("target", target);
	}

	/**
	 * A change of an end (or of the loose end "x"/"y") of an inserted edge is also told as afterMove
	 * to the element-level listeners of the edge and its prototype chain.
	 */
	@Override
	protected void propertySet(String name, Object oldValue, Object newValue) {
		if (parent != null && (name.equals("source") || name.equals("target") || name.equals("x") || name.equals("y"))) {
			for (EventListener l : chainListeners()) {
				l.afterMove((Node) parent, this);
			}
		}
	}

	/** The first nail, or null. */
	public Nail getNails() {
		return (Nail) getFirst();
	}

	/** A new nail of this edge's document, not yet inserted. */
	public Nail createNail() {
		return create(new Nail());
	}

	/** "source -> target", by the ends' names. */
	@Override
	public String getName() {
		AbstractLocation s = getSource(), t = getTarget();
		return (s == null ? "" : s.getName()) + " -> " + (t == null ? "" : t.getName());
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visitEdge(this);
	}
}
