/*
 * Maps model elements to view indices and hands them to apply, so that a subclass can act on
 * everything belonging to a visited element. Locations pass on their name, invariant, rate and
 * comments labels. Edges pass on their labels and nails. Locations and branch points also pass on
 * connected edges, but only those whose two ends both satisfy accepts. Subclasses choose the
 * action in apply and the filter in accepts.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Template;

// Applies an action to the labels and nails of visited elements and to the
// edges connected to visited locations and branch points
abstract class ElementVisitor extends AbstractVisitor {
	private SelectTool owner;

	ElementVisitor(SelectTool selectTool) {
		owner = selectTool;
	}

	/**
	 * Receives a view index found through indexOf for a label, nail or edge.
	 */
	public abstract void apply(int index);

	/**
	 * Filter applied to the view indices of an edge's two ends before the edge is passed to apply.
	 */
	public abstract boolean accepts(int index);

	public void visitLocation(Location l) {
		apply(owner.editor.view.indexOfElement(l
				.getProperty("name"), ElementType.STATENAME));
		apply(owner.editor.view.indexOfElement(l
				.getProperty("invariant"), ElementType.INVARIANT));
		apply(owner.editor.view.indexOfElement(l
				.getProperty("exponentialrate"), ElementType.EXPONENTIALRATE));
		apply(owner.editor.view.indexOfElement(l
				.getProperty("comments"), ElementType.COMMENTS));
		visitTransitions(l);
	}

	private void visitTransitions(AbstractLocation l) {
		// Scans every node of the location's template, so the cost grows with the template's size
		// rather than with the location's own edge count.
		for (com.talvitec.model.core2.Node n = ((Template) l.getTemplate())
				.getFirst(); n != null; n = n.getNext()) {
			if (!(n instanceof Edge))
				continue;
			Edge e = (Edge) n;
			AbstractLocation source = e.getSource();
			AbstractLocation target = e.getTarget();
			// An edge that touches l is still skipped when its other end fails accepts.
			if ((source == l || target == l)
					&& accepts(owner.editor.view.indexOfElementOfTypes(
							source, ElementType.LOCATION, ElementType.BRANCH_POINT))
					&& accepts(owner.editor.view
							.indexOfElementOfTypes(target, ElementType.LOCATION, ElementType.BRANCH_POINT))) {
				apply(owner.editor.view.indexOfElement(e,
						ElementType.TRANSITION));
			}
		}
	}

	public void visitBranchPoint(BranchPoint bp) {
		visitTransitions(bp);
	}

	@Override
	public void visitEdge(Edge e) {
		apply(owner.editor.view.indexOfElement(e
				.getProperty("select"), ElementType.SELECT));
		apply(owner.editor.view.indexOfElement(e
				.getProperty("guard"), ElementType.GUARD));
		apply(owner.editor.view.indexOfElement(e
				.getProperty("synchronisation"), ElementType.SYNC));
		apply(owner.editor.view.indexOfElement(e
				.getProperty("assignment"), ElementType.ASSIGNMENT));
		apply(owner.editor.view.indexOfElement(e
				.getProperty("probability"), ElementType.PROBABILITY));
		apply(owner.editor.view.indexOfElement(e
				.getProperty("comments"), ElementType.COMMENTS));
		// The edge's child nodes, walked from getFirst through getNext, are treated as its nails.
		for (com.talvitec.model.core2.Node nail = e.getFirst(); nail != null; nail = nail
				.getNext()) {
			apply(owner.editor.view.indexOfElement(nail,
					ElementType.NAIL));
		}
	}
}
