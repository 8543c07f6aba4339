/*
 * Only visitEdge is overridden, so running this over a template refreshes edges and nothing else.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

/**
 * Refreshes every visited edge.
 */
final class EdgeUpdateVisitor extends AbstractVisitor
{
    private GraphController owner;

    EdgeUpdateVisitor(final GraphController owner) {
        this.owner = owner;
    }

    @Override
    public final void visitEdge(final Edge edge) {
        this.owner.refresh(edge);
    }
}
