/*
 * Passes each visited edge to the owning GraphController's attach method. Only visitEdge is
 * overridden, so no other element kind reaches attach.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class EdgeAttachVisitor extends AbstractVisitor
{
    private GraphController owner;

    EdgeAttachVisitor(final GraphController owner) {
        this.owner = owner;
    }

    @Override
    public final void visitEdge(final Edge edge) {
        this.owner.addElement(edge);
    }
}
