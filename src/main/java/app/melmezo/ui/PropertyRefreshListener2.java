package app.melmezo.ui;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class PropertyRefreshListener2 implements PropertyChangeListener {

    private Yggdrasil uwf;

    public PropertyRefreshListener2(Yggdrasil w) {

        uwf = w;
    }

    public final void propertyChange(PropertyChangeEvent e) {

        // Any property change resets the state, whichever property changed and whatever its
        // values.
        Yggdrasil.resetState(uwf);
    }
}
