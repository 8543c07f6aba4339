/*
 * Action that, when fired, passes the inspector given at construction to the static
 * SystemInspector.exitApplication; the event itself is not read.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ExitAction extends AbstractAction {
    private SystemInspector inspector;

    public ExitAction(SystemInspector i) {
        inspector = i;
    }

    @Override
    public final void actionPerformed(final ActionEvent a) {
        // Calls SystemInspector.exitApplication for this inspector; nothing else happens here.
        SystemInspector.exitApplication(inspector);
    }
}
