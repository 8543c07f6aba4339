/*
 * Visits each condition and refreshes the one whose property named by the renderer's propertyName
 * is the same object recorded by ConditionPropertyListener.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Condition;

final class ConditionPropertyVisitor extends AbstractVisitor
{
    private ConditionPropertyListener listener;

    ConditionPropertyVisitor(final ConditionPropertyListener listener) {
        this.listener = listener;
    }

    @Override
    public final void visitCondition(final Condition condition) {
        if (condition.getProperty(this.listener.owner.propertyName) == this.listener.element) {
            this.listener.owner.refresh(condition);
        }
    }
}
