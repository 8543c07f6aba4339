/*
 * Shows the card in the dialog's resource panel whose name is the action command. For the list and
 * table views it first copies the stored selected index into the view about to be shown, so both
 * views mark the same resource.
 */
package app.melmezo.ui;

import com.talvitec.oslc.OslcDialog;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Handles switching between the different views of the resource browser.
 */
public final class ViewSwitchAction extends AbstractAction {
    private OslcDialog dialog;

    public ViewSwitchAction(OslcDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        CardLayout cl = (CardLayout)(OslcDialog.getResourcePanel(dialog).getLayout());

        // A panel whose layout is not a CardLayout would already have failed at the cast, so this
        // only stops null values.
        if (ae == null || cl == null) {
            return;
        }

        String cmd = ae.getActionCommand();

        if (cmd != null) {
            // Update selection
            switch (cmd) {
                case "showList":
                    // The stored index may be -1 or out of range after a reload, and the list
                    // selection is then cleared.
                    if (OslcDialog.getSelectedIndex(dialog) >= 0
                            && OslcDialog.getSelectedIndex(dialog) < OslcDialog.getResources(dialog).length) {
                        dialog.resourceList.setSelectedIndex(OslcDialog.getSelectedIndex(dialog));
                    } else {
                        dialog.resourceList.clearSelection();
                    }
                    break;
                case "showTable":
                    if (OslcDialog.getSelectedIndex(dialog) >= 0
                            && OslcDialog.getSelectedIndex(dialog) < OslcDialog.getResources(dialog).length) {
                        // The stored index is a model index, so it is converted to the row where
                        // it appears in the possibly sorted table.
                        int i = OslcDialog.getResourceTable(dialog).getRowSorter().convertRowIndexToView(OslcDialog.getSelectedIndex(dialog));
                        OslcDialog.getResourceTable(dialog).setRowSelectionInterval(i, i);
                    } else {
                        OslcDialog.getResourceTable(dialog).clearSelection();
                    }
                    break;
            }
        }

        // Any other command changes no selection and only switches the shown card.
        cl.show(OslcDialog.getResourcePanel(dialog), cmd);
    }}
