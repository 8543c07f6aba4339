/*
 * Visits each condition and refreshes it through the owning ConditionRenderer for every entry in
 * its anchor list that is the recorded element. A condition that lists the instance twice is
 * refreshed twice, and null entries never match.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;

import java.util.ArrayList;

final class ConditionInstanceVisitor extends AbstractVisitor
{
    private ConditionInstanceListener listener;

    ConditionInstanceVisitor(final ConditionInstanceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void visitCondition(final Condition condition) {
        for (final InstanceLine next : (ArrayList<InstanceLine>)condition.getAnchors()) {
            if(next == this.listener.element) {
                this.listener.owner.refresh(condition);
            }
        }
    }
}
