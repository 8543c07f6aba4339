/*
 * Copies the registry text field into the dialog's options and, if a result callback is set and a
 * resource is selected, passes the selected resource to that callback.
 */
package app.melmezo.ui;

import com.talvitec.oslc.OslcDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Apply a newly chosen registry to the current dialog.
 */
public final class RegistryApplyAction extends AbstractAction {
    private OslcDialog dialog;

    public RegistryApplyAction(OslcDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        OslcDialog.getOptions(dialog).registryURI = OslcDialog.getRegistryText(dialog).getText();

        // A selected index of -1 means nothing is selected, and the callback is then skipped.
        if (OslcDialog.getResultCallback(dialog) != null && OslcDialog.getSelectedIndex(dialog) >= 0) {
            OslcDialog.getResultCallback(dialog).onResource(OslcDialog.getResources(dialog)[OslcDialog.getSelectedIndex(dialog)]);
        }
    }}
