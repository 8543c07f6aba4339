package app.melmezo.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

/**
 * Delete action: removes the selection of the component that last had the focus. The byte
 * argument is not used.
 */
final class DeleteAction extends AbstractAction {

    private final ClipboardHandler handler;

    DeleteAction(ClipboardHandler handler, byte unused) {
        this.handler = handler;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Object c = handler.currentFocus;
        if (c instanceof JTextComponent) {
            ((JTextComponent) c).replaceSelection("");
        } else if (c instanceof JEditTextArea) {
            ((JEditTextArea) c).setSelectedText("");
        } else if (c instanceof ClipboardAware) {
            ((ClipboardAware) c).deleteSelected();
        }
    }
}
