package app.melmezo.ui;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Starts the edge coverage generation.
 */
public final class ExportAction3 extends AbstractAction {

    private Yggdrasil uwf;

    public ExportAction3(Yggdrasil w) {

        uwf = w;
    }

    public final void actionPerformed(final ActionEvent e) {

        // Runs edge coverage generation for the window; the event's details are ignored.
        Yggdrasil.runEdgeGeneration(uwf);
    }
}
