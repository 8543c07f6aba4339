/*
 * Refreshes every update anchored to a condition when that condition's x or y changes.
 * propertyChanged stores the changed property's parent in element and then runs
 * UpdateConditionVisitor over the whole template; the visitor reads element, so it must be set
 * before the walk starts.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

final class UpdateConditionListener extends AbstractEventListener
{
    private Visitor visitor;
    protected Element element;
    final UpdateRenderer owner;

    UpdateConditionListener(final UpdateRenderer owner) {
        this.visitor = new UpdateConditionVisitor(this);
        this.owner = owner;
    }

    public final void propertyChanged(final Property property, final String name, final Object oldValue, final Object newValue) {
        (this.element = property.getParent()).getTemplate().acceptSafe(this.visitor);
    }
}
