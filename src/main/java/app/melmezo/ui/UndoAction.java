package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.CannotUndoException;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Frame action for undoing the last command.
 */
public final class UndoAction extends AbstractAction {
    private SystemInspector inspector;

    public UndoAction(SystemInspector i) {
        inspector = i;
    }

    @Override
    public final void actionPerformed(final ActionEvent a) {
        try {
            // Undo with nothing to undo leaves the document unchanged and shows no message.
            SystemInspector.getCurrentCommandManager(inspector).undo();
        } catch (final CannotUndoException cue) {
        }
    }
}
