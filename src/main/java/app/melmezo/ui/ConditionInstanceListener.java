/*
 * Refreshes conditions when the x of an attached "#instance" element changes. propertyChanged
 * records the parent before ConditionInstanceVisitor walks the template, because the visitor
 * matches against that stored element.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

final class ConditionInstanceListener extends AbstractEventListener
{
    private Visitor visitor;
    protected Element element;
    final ConditionRenderer owner;

    ConditionInstanceListener(final ConditionRenderer owner) {
        this.visitor = new ConditionInstanceVisitor(this);
        this.owner = owner;
    }

    public final void propertyChanged(final Property property, final String name, final Object oldValue, final Object newValue) {
        (this.element = property.getParent()).getTemplate().acceptSafe(this.visitor);
    }
}
