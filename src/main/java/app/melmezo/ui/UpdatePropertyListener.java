/*
 * Refreshes an update when its "errors" property changes. The parent of the changed property is
 * stored in element, and UpdatePropertyVisitor then scans the template for the update owning it;
 * element must be set before the walk.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

final class UpdatePropertyListener extends AbstractEventListener
{
    private Visitor visitor;
    protected Element element;
    final UpdateRenderer owner;

    UpdatePropertyListener(final UpdateRenderer owner) {
        this.visitor = new UpdatePropertyVisitor(this);
        this.owner = owner;
    }

    public final void propertyChanged(final Property property, final String name, final Object oldValue, final Object newValue) {
        (this.element = property.getParent()).getTemplate().acceptSafe(this.visitor);
    }
}
