/*
 * Swing action that ignores its event and starts the window's edge coverage generation through the
 * static Yggdrasil helper.
 */
package app.melmezo.ui;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Starts the edge coverage generation.
 */
public final class EdgeGenerationAction extends AbstractAction {

    private Yggdrasil window;

    public EdgeGenerationAction(Yggdrasil w) {

        window = w;
    }

    public final void actionPerformed(final ActionEvent e) {

        Yggdrasil.runEdgeGeneration(window);
    }
}
