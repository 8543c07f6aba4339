/*
 * Action that redoes the last undone command on the inspector's current command manager.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.CannotRedoException;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Frame action for redoing the previously undone command.
 */
public final class RedoAction extends AbstractAction {
    private SystemInspector inspector;

    public RedoAction(SystemInspector i) {
        inspector = i;
    }

    @Override
    public final void actionPerformed(final ActionEvent a) {
        try {
            // If redo throws CannotRedoException, it is caught and the action ends without
            // feedback.
            SystemInspector.getCurrentCommandManager(inspector).redo();
        } catch (final CannotRedoException cre) {
        }
    }
}
