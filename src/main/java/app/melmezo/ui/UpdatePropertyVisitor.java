/*
 * Visits each update and refreshes the one whose property named by the renderer's propertyName is
 * the same object the listener recorded as the parent of the changed "errors".
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Update;

final class UpdatePropertyVisitor extends AbstractVisitor
{
    private UpdatePropertyListener listener;

    UpdatePropertyVisitor(final UpdatePropertyListener listener) {
        this.listener = listener;
    }

    @Override
    public final void visitUpdate(final Update update) {
        if (update.getProperty(this.listener.owner.propertyName) == this.listener.element) {
            this.listener.owner.refresh(update);
        }
    }
}
