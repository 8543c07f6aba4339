/*
 * Swing action that, each time it is triggered, fetches the refresh object for its stored OSLC
 * setup and calls its execute method.
 */
package app.melmezo.ui;

import com.talvitec.oslc.OSLCSetup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class OslcRefreshAction extends AbstractAction {
    private OSLCSetup setup;

    public OslcRefreshAction(OSLCSetup oslcSetup) {
        super();
        setup = oslcSetup;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        OSLCSetup.getOslcRefresh(setup).execute();
    }
}
