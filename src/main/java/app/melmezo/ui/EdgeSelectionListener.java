/*
 * Selection listener for a list that shows the coverage of the newly selected row in the window.
 */
package app.melmezo.ui;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A listener taking care of edge selections
 */
public final class EdgeSelectionListener implements ListSelectionListener {

    private Yggdrasil window;

    public EdgeSelectionListener(Yggdrasil w) {

        window = w;
    }

    public final void valueChanged(final ListSelectionEvent e) {
        final JList list = (JList) e.getSource();

        final int selectedIndex = list.getSelectedIndex();

        // A selection change can leave nothing selected, giving -1; such events are skipped.
        if (selectedIndex != -1) {

            Yggdrasil.showCoverage(window, selectedIndex);
        }
    }
}
