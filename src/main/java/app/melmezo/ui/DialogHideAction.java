/*
 * Swing action that hides the given dialog with setVisible(false) without disposing it, so the
 * same dialog can be shown again later.
 */
package app.melmezo.ui;

import com.talvitec.oslc.OslcDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Hide the current dialog.
 */
public final class DialogHideAction extends AbstractAction {
    private OslcDialog dialog;

    public DialogHideAction(OslcDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        dialog.setVisible(false);
    }}
