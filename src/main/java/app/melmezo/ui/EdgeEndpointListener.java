/*
 * Refreshes the edges touching an element whose property changed. propertyChanged stores the
 * property's parent in element and then runs EdgeEndpointVisitor over the template. The visitor
 * reads element, so the assignment must come first.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

/**
 * Listens for property changes and refreshes the edges whose source or
 * target is the changed element.
 */
final class EdgeEndpointListener extends AbstractEventListener
{
    Element element;
    private Visitor visitor;
    final GraphController owner;

    EdgeEndpointListener(final GraphController owner) {
        this.visitor = new EdgeEndpointVisitor(this);
        this.owner = owner;
    }

    public final void propertyChanged(final Property property, final String name, final Object oldValue, final Object newValue) {
        (this.element = property.getParent()).getTemplate().acceptSafe(this.visitor);
    }
}
