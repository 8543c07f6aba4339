/*
 * Swing action that ignores its event and starts the window's query based generation through the
 * static Yggdrasil helper.
 */
package app.melmezo.ui;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Starts the query based generation.
 */
public final class QueryGenerationAction extends AbstractAction {

    private Yggdrasil window;

    public QueryGenerationAction(Yggdrasil w) {

        window = w;
    }

    public final void actionPerformed(final ActionEvent e) {

        Yggdrasil.runQueryGeneration(window);
    }
}
