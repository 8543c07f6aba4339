/*
 * Swing action that, on each event, calls generate on the window instance it was built with.
 */
package app.melmezo.ui;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Triggers the generation in the window.
 */
public final class GenerateAction extends AbstractAction {

    private Yggdrasil window;

    public GenerateAction(Yggdrasil w) {

        window = w;
    }

    public final void actionPerformed(final ActionEvent e) {

        window.generate();
    }
}
