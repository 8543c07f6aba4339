/*
 * Action for check-box menu items that passes the item's action command as the hint name and its
 * current check state as the value to the current tab.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public final class ToggleOptionAction extends AbstractAction {
    private SystemInspector inspector;

    public ToggleOptionAction(SystemInspector i) {
        inspector = i;
    }

    @Override
    public final void actionPerformed(final ActionEvent a) {
        SystemInspector.getCurrentTab(inspector).setHint(a.getActionCommand(), ((JCheckBoxMenuItem)a.getSource()).getState());
    }
}
