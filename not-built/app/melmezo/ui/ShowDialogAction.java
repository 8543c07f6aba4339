/*
 * Menu action that asks the inspector's current tab to show its dialog, but only when that tab
 * reports it can; otherwise the event is ignored.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Show dialog action.
 */
public final class ShowDialogAction extends AbstractAction {
    private SystemInspector inspector;

    public ShowDialogAction(SystemInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public final void actionPerformed(final ActionEvent a) {
        if (SystemInspector.getCurrentTab(inspector).canShowDialog())
            SystemInspector.getCurrentTab(inspector).showDialog();
    }
}
