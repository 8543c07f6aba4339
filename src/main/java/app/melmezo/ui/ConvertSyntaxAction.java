/*
 * Action that, once the user confirms a warning, rewrites the inspector's document with a
 * ConvertSyntaxVisitor and then checks it again.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.ConvertSyntaxVisitor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ConvertSyntaxAction extends AbstractAction {
    private SystemInspector inspector;

    public ConvertSyntaxAction(SystemInspector i) { inspector = i; }

    @Override
    public final void actionPerformed(final ActionEvent a) {
        try {
            final String warningString = Main.getResourceString("convertAction.Warning");
            // The conversion runs only when the choice handler returns true for the localized
            // warning text.
            if (Main.choiceError.handle(warningString)) {
                final ConvertSyntaxVisitor converter = new ConvertSyntaxVisitor();
                SystemInspector.getDocument(inspector).accept(converter);
                // The check comes after the visit, so it sees the converted content.
                SystemInspector.runDocumentCheck(inspector);    // Revalidate document.
            }
        } catch (final Exception e) {}
    }
}
