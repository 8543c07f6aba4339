package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SaveSystemAsAction extends AbstractAction {
    private SystemInspector inspector;

    public SaveSystemAsAction(SystemInspector i) {
        inspector = i;
    }

    @Override
    public final void actionPerformed(final ActionEvent a) {
		// First flag true here, false in SaveSystemAction; both pass true second.
		SystemInspector.saveSystemFor(inspector, true, true);
    }
}
