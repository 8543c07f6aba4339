/*
 * Calls clearAll on the selection dialog's check-list model when the none button fires; the dialog
 * stays open.
 */
package app.melmezo.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectNoneListener implements ActionListener {
    private SelectionDialog dialog;

    SelectNoneListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.itemSelector.clearAll();
    }
}
