/*
 * Turns model events into graph refreshes on the owning GraphController. A property change
 * refreshes the parent of the property's owner, not the owner itself. Insertions and removals
 * refresh the first node passed, and removals are handled after they happen.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

/**
 * Refreshes the graph on property changes and on insertions and removals.
 */
final class GraphChangeListener extends AbstractEventListener
{
    private GraphController owner;

    GraphChangeListener(final GraphController owner) {
        this.owner = owner;
    }

    public final void propertyChanged(final Property property, final String s, final Object o, final Object o2) {
        final Element parent = property.getParent().getParent();
        this.owner.refresh(parent);
    }

    public final void afterInsertion(final Node node, final Node node2) {
        this.owner.refresh(node);
    }

    public final void afterRemoval(final Node node, final Node node2) {
        this.owner.refresh(node);
    }
}
