/*
 * Swing action that starts the dialog's table controller, the same controller the sources load
 * task starts after refilling the source box.
 */
package app.melmezo.ui;

import com.talvitec.oslc.OslcDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Load or reload possible resources.
 */
public final class SourcesReloadAction extends AbstractAction {
    private OslcDialog dialog;

    public SourcesReloadAction(OslcDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        OslcDialog.getTableController(dialog).execute();
    }}
