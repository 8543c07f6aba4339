/*
 * Mouse listener for a list that selects the trace at the list's selected row on a double click.
 */
package app.melmezo.ui;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * A listener taking care of double clicks on coverage
 */
public final class DoubleClickListener extends MouseAdapter {

    private Yggdrasil window;

    public DoubleClickListener(Yggdrasil w) {

        window = w;
    }

    public final void mouseClicked(final MouseEvent e) {

        final JList target = (JList) e.getComponent();
        final int clicks = e.getClickCount();
        int index = target.getSelectedIndex();

        // -1 means no row is selected, so the click is ignored.
        if (index == -1) {

            return;
        }

        // Only a click count of exactly 2 acts; a triple click reports 3 and does nothing.
        if (clicks == 2) {

            Yggdrasil.selectTrace(window, index);
        }
    }
}
