/*
 * Action that queues a DisconnectTask on the AWT event queue instead of disconnecting inside
 * actionPerformed, so the work runs after the current event finishes.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class DisconnectAction extends AbstractAction {

    final SystemInspector inspector;

    public DisconnectAction(SystemInspector i) {
        inspector = i;
    }

    @Override
    public final void actionPerformed(final ActionEvent a) {
        EventQueue.invokeLater(new DisconnectTask(this));
    }
}
