/*
 * Refreshes a condition when its "errors" property changes. The changed property's parent is
 * stored in element before ConditionPropertyVisitor walks the template, since the visitor compares
 * against it.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

final class ConditionPropertyListener extends AbstractEventListener
{
    private Visitor visitor;
    protected Element element;
    final ConditionRenderer owner;

    ConditionPropertyListener(final ConditionRenderer owner) {
        this.visitor = new ConditionPropertyVisitor(this);
        this.owner = owner;
    }

    public final void propertyChanged(final Property property, final String name, final Object oldValue, final Object newValue) {
        (this.element = property.getParent()).getTemplate().acceptSafe(this.visitor);
    }
}
