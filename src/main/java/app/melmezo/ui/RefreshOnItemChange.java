package app.melmezo.ui;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listens to item state changes, and refreshes the edge combo box.
 */
public final class RefreshOnItemChange implements ItemListener {

    private Yggdrasil window;

    public RefreshOnItemChange(Yggdrasil w) {

        window = w;
    }

    public final void itemStateChanged(final ItemEvent e) {
        // Runs on both selection and deselection, so switching items refreshes the combo twice.
        Yggdrasil.updateEdgeCombo(window);
    }
}
