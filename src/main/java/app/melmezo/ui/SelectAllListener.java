/*
 * Calls selectAll on the selection dialog's check-list model when the all button fires; the dialog
 * stays open.
 */
package app.melmezo.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAllListener implements ActionListener {

    private SelectionDialog dialog;

    SelectAllListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.itemSelector.selectAll();
    }

}
