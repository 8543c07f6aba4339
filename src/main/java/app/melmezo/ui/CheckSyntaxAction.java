/*
 * Action that, on each event, runs SystemInspector.runDocumentCheck for the inspector given at
 * construction; nothing from the event is used.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class CheckSyntaxAction extends AbstractAction {
    private SystemInspector inspector;

    public CheckSyntaxAction(SystemInspector i) {
        inspector = i;
    }

    @Override
    public final void actionPerformed(final ActionEvent a) {
        SystemInspector.runDocumentCheck(inspector);
   }
}
