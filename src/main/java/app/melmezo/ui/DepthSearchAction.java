/*
 * Swing action that ignores its event and runs the window's depth search generation through the
 * static Yggdrasil helper.
 */
package app.melmezo.ui;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Starts the depth search generation.
 */
public final class DepthSearchAction extends AbstractAction {

    private Yggdrasil window;

    public DepthSearchAction(Yggdrasil w) {

        window = w;
    }

    public final void actionPerformed(final ActionEvent e) {

        Yggdrasil.runDepthGeneration(window);
    }
}
