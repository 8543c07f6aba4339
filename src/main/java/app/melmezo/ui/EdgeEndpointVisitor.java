/*
 * Visits edges and refreshes any whose source or target, as reported by the owning
 * GraphController, is the element the listener recorded. The comparison is by identity.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class EdgeEndpointVisitor extends AbstractVisitor
{
    private EdgeEndpointListener listener;

    EdgeEndpointVisitor(final EdgeEndpointListener listener) {
        this.listener = listener;
    }

    @Override
    public final void visitEdge(final Edge edge) {
        if (this.listener.owner.getSourceElement(edge) == this.listener.element || this.listener.owner.getTargetElement(edge) == this.listener.element) {
            this.listener.owner.refresh(edge);
        }
    }
}
