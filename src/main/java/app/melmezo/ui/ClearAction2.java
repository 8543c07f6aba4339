package app.melmezo.ui;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Starts the query based generation.
 */
public final class ClearAction2 extends AbstractAction {

    private Yggdrasil uwf;

    public ClearAction2(Yggdrasil w) {

        uwf = w;
    }

    public final void actionPerformed(final ActionEvent e) {

        // Runs query generation for the window; the event's details are ignored.
        Yggdrasil.runQueryGeneration(uwf);
    }
}
