/*
 * Sets the selection dialog's confirmed flag and then disposes the dialog. The flag must be set
 * first, because disposing ends the modal wait in selectItems, which then reads it.
 */
package app.melmezo.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmListener implements ActionListener {

    private SelectionDialog dialog;

    ConfirmListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.confirmed = true;
        dialog.dispose();
    }

}
