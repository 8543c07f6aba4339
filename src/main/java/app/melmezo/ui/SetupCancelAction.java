/*
 * Swing action that disposes the setup dialog without reading or applying any of its fields.
 */
package app.melmezo.ui;

import com.talvitec.oslc.OSLCSetup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancel and close OSLC setup dialog.
 */
public final class SetupCancelAction extends AbstractAction {
    private OSLCSetup setup;

    public SetupCancelAction(OSLCSetup setup) {
        super();

        this.setup = setup;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        setup.dispose();
    }}
