/*
 * Refreshes updates when the x of an attached "#instance" element changes. propertyChanged records
 * the property's parent as element before UpdateAnchorVisitor walks the template, because the
 * visitor compares against it.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

final class UpdateAnchorListener extends AbstractEventListener
{
    private Visitor visitor;
    protected Element element;
    final UpdateRenderer owner;

    UpdateAnchorListener(final UpdateRenderer owner) {
        this.visitor = new UpdateAnchorVisitor(this);
        this.owner = owner;
    }

    public final void propertyChanged(final Property property, final String name, final Object oldValue, final Object newValue) {
        (this.element = property.getParent()).getTemplate().acceptSafe(this.visitor);
    }
}
