package app.melmezo.ui;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Triggers the generation in the window.
 */
public final class GenerateAction extends AbstractAction {

    private Yggdrasil uwf;

    public GenerateAction(Yggdrasil w) {

        uwf = w;
    }

    public final void actionPerformed(final ActionEvent e) {

        // Runs generation on the window itself; the event's details are ignored.
        uwf.generate();
    }
}
