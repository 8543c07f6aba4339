/*
 * Visits each update and refreshes those whose anchor is the element stored by
 * UpdateAnchorListener. The test is by identity, so an update anchored elsewhere is left alone.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Update;

final class UpdateAnchorVisitor extends AbstractVisitor
{
    private UpdateAnchorListener listener;

    UpdateAnchorVisitor(final UpdateAnchorListener listener) {
        this.listener = listener;
    }

    @Override
    public final void visitUpdate(final Update update) {
        if (update.getAnchor() == this.listener.element) {
            this.listener.owner.refresh(update);
        }
    }
}
