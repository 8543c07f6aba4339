package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SaveSystemAction extends AbstractAction {
    private SystemInspector inspector;

    public SaveSystemAction(SystemInspector i) {
        inspector = i;
    }

    @Override
    public final void actionPerformed(final ActionEvent a) {
		// First flag false here, true in SaveSystemAsAction; both pass true second.
		SystemInspector.saveSystemFor(inspector, false, true);
    }
}
