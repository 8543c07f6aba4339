/*
 * Property change listener that resets the window's state on every event, whichever property
 * changed.
 */
package app.melmezo.ui;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class ResetStateListener implements PropertyChangeListener {

    private Yggdrasil window;

    public ResetStateListener(Yggdrasil w) {

        window = w;
    }

    public final void propertyChange(PropertyChangeEvent e) {

        Yggdrasil.resetState(window);
    }
}
