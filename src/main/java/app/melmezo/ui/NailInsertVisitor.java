/*
 * Visitor that passes every nail met in a traversal to its NailMap's addElement; the map reuses
 * one instance for loading templates and for edge insertions.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Nail;

/**
 * Visitor inserting each visited nail.
 */
final class NailInsertVisitor extends AbstractVisitor {
	private NailMap owner;

	NailInsertVisitor(NailMap owner) {
		super();
		this.owner = owner;
	}

	public final void visitNail(Nail nail) {
		this.owner.addElement(nail);
	}
};
