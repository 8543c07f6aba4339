package app.melmezo.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

/**
 * Select-all action: selects everything in the component that last had the focus. The byte
 * argument is not used.
 */
final class SelectAllAction extends AbstractAction {

    private final ClipboardHandler handler;

    SelectAllAction(ClipboardHandler handler, byte unused) {
        this.handler = handler;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Object c = handler.currentFocus;
        if (c instanceof JTextComponent) {
            ((JTextComponent) c).selectAll();
        } else if (c instanceof JEditTextArea) {
            ((JEditTextArea) c).selectAll();
        } else if (c instanceof ClipboardAware) {
            ((ClipboardAware) c).selectAll();
        }
    }
}
