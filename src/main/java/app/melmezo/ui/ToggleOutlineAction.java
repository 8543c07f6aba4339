package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ToggleOutlineAction extends AbstractAction {
    private SystemInspector inspector;

    public ToggleOutlineAction(SystemInspector i) {
        inspector = i;
    }

    @Override
    public final void actionPerformed(final ActionEvent a) {
		// First flag false here, true in ToggleDetailAction; both pass true second.
		SystemInspector.saveSystemFor(inspector, false, true);
    }
}
