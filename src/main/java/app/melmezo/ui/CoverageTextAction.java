/*
 * Swing action that, when fired, puts the verifier's coverage summary text into the window's
 * coverage statistics field.
 */
package app.melmezo.ui;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the current coverage summary in the coverage statistics field.
 */
public final class CoverageTextAction extends AbstractAction {

    private Yggdrasil window;

    public CoverageTextAction(Yggdrasil w) {

        window = w;
    }

    public final void actionPerformed(final ActionEvent e) {

        // The coverage field is read on each call, so a tracker replaced by resetCoverage is
        // picked up.
        Yggdrasil.getCovStatistics(window).setText(Yggdrasil.getTestGenerator(window).coverage.getSummary());
    }
}
