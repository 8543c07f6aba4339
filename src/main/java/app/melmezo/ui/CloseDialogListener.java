/*
 * Closes the selection dialog without setting its confirmed flag, so selectItems returns false and
 * leaves the caller's selection array unchanged.
 */
package app.melmezo.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener {

    private SelectionDialog dialog;

    CloseDialogListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }

}
