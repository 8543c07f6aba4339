package com.talvitec.model.core2;

/**
 * Draws a new edge from a source: the edge is inserted at once with a null target and its loose
 * end in its "x"/"y" properties; nails are added on the way, and a commit gives it a target.
 */
public class InsertEdgeCommand extends Command {
	private final AbstractLocation source;
	private final Template template;
	private final Edge edge;

	public InsertEdgeCommand(AbstractLocation source, int x, int y) {
		super(source.getTemplate().getCommandManager());
		this.source = source;
		template = (Template) source.getTemplate();
		edge = template.createEdge();
		set(edge, "source", source);
		move(x, y);
		insert(template, template.getLast(), edge);
	}

	@Override
	public Element getModifiedElement() {
		return edge;
	}

	public AbstractLocation getSource() {
		return source;
	}

	public boolean hasNails() {
		return edge.getFirst() != null;
	}

	/** Moves the loose end. */
	@Override
	public void move(int x, int y) {
		set(edge, "x", x);
		set(edge, "y", y);
	}

	public void addNail(int x, int y) {
		Nail nail = edge.createNail();
		set(nail, "x", x);
		set(nail, "y", y);
		insert(edge, edge.getLast(), nail);
	}

	/** Ends the edge at target. */
	public void commit(AbstractLocation target) {
		set(edge, "x", null);
		set(edge, "y", null);
		set(edge, "target", target);
		commit();
	}

	/** Ends the edge at a new location at (x, y). */
	public void commitLocation(int x, int y) {
		commitAt(template.createLocation(), x, y);
	}

	/** Ends the edge at a new branch point at (x, y). */
	public void commitBranchPoint(int x, int y) {
		commitAt(template.createBranchPoint(), x, y);
	}

	private void commitAt(AbstractLocation target, int x, int y) {
		set(target, "x", x);
		set(target, "y", y);
		insert(template, template.getLast(), target);
		commit(target);
	}
}
