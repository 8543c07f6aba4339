/*
 * Visits each update in a template and refreshes, through the owning UpdateRenderer, those
 * anchored to the condition that UpdateConditionListener last stored. The match is by object
 * identity.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Update;

final class UpdateConditionVisitor extends AbstractVisitor
{
    private UpdateConditionListener listener;

    UpdateConditionVisitor(final UpdateConditionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void visitUpdate(final Update update) {
        if (update.getAnchoredToCondition() == this.listener.element) {
            this.listener.owner.refresh(update);
        }
    }
}
