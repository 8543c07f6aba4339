/*
 * Walks a model and, for each element in removed or left dangling by it, appends to commands the
 * command that removes it. Properties in the set are cleared and nodes are deleted, while edges,
 * messages, updates and conditions go with the ends or anchors they depend on. Anything kept is
 * visited further through the base class, so its children are checked too. commands has no
 * initializer here and must be assigned before a visit.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.RemoveElementCommand;
import com.talvitec.model.core2.SetPropertyCommand;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.RemoveLscElementCommand;
import com.talvitec.model.core2.lsc.Update;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RemovalVisitor extends AbstractVisitor {
	/**
	 * The elements chosen for removal; membership follows the elements' equals and hashCode.
	 */
	final Set removed = new HashSet();

	ArrayList commands;
	
	private final LscChartView owner = null;

	@Override
	public void visitProperty(Property p) {
		if (removed.contains(p))
			commands.add(new SetPropertyCommand(p.getParent(),
					p.getName(), null));
		else
			super.visitProperty(p);
	}

	@Override
	public void visitNode(Node n) {
		// A removed node's children are not visited, since the base visit is skipped.
		if (removed.contains(n)) {
			if (n instanceof InstanceLine) {
				commands
						.add(new RemoveLscElementCommand(n, null));
			} else
				commands.add(new RemoveElementCommand(n));
		} else
			super.visitNode(n);
	}

	@Override
	public void visitEdge(Edge e) {
		if (removed.contains(e) || removed.contains(e.getSource())
				|| removed.contains(e.getTarget())) {
			commands.add(new RemoveElementCommand(e));
		} else if (e.getSource() == e.getTarget()) {
			boolean allNailsRemoved = true;
			for (Node n = e.getNails(); n != null; n = n.getNext()) {
				if (!removed.contains(n)) {
					allNailsRemoved = false;
					break;
				}
			}
			if (allNailsRemoved)
				commands.add(new RemoveElementCommand(e));
			else
				super.visitEdge(e);
		} else
			super.visitEdge(e);
	}

	@Override
	public void visitMessage(Message m) {
		// A message goes when it or either of its ends is in the set.
		if (removed.contains(m) || removed.contains(m.getSource())
				|| removed.contains(m.getTarget())) {
			commands.add(new RemoveLscElementCommand(m, null));
		} else
			super.visitMessage(m);
	}

	@Override
	public void visitUpdate(Update u) {
		// An update goes together with the anchor it is attached to.
		if (removed.contains(u) || removed.contains(u.getAnchor())) {
			commands.add(new RemoveLscElementCommand(u, null));
		} else
			super.visitUpdate(u);
	}

	@Override
	public void visitCondition(Condition c) {
		int numberOfAnchors = c.getAnchors().size();
		// A condition spanning several anchors survives losing one of them; only a single-anchor
		// condition goes with its anchor.
		if (removed.contains(c)
				|| (numberOfAnchors == 1 && removed.contains(c.getAnchor()))) {
			commands
					.add(new RemoveLscElementCommand(c, null));
		} else
			super.visitCondition(c);
	}
}
