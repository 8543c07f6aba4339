/*
 * Swing action that starts the dialog's list controller, which it gets through a static accessor
 * on the dialog class, each time the action fires.
 */
package app.melmezo.ui;

import com.talvitec.oslc.OslcDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Load or reload possible sources.
 */
public final class DialogRefreshAction extends AbstractAction {
    private OslcDialog dialog;

    public DialogRefreshAction(OslcDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        OslcDialog.getListController(dialog).execute();
    }}
