package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ToggleDetailAction extends AbstractAction {
    private SystemInspector inspector;

    public ToggleDetailAction(SystemInspector i) {
        inspector = i;
    }

    @Override
    public final void actionPerformed(final ActionEvent a) {
		// First flag true here, false in ToggleOutlineAction; both pass true second.
		SystemInspector.saveSystemFor(inspector, true, true);
    }
}
