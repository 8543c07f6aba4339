/*
 * Forwards the new value of every property change it hears, as a Component, to
 * ClipboardHandler.updateFocus along with its handler.
 */
package app.melmezo.ui;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Tells the clipboard handler of every new focus owner.
 */
final class FocusTracker implements PropertyChangeListener {

    private final ClipboardHandler handler;

    FocusTracker(ClipboardHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        // A null new value casts to null and is passed on, while any value that is not a Component
        // throws ClassCastException.
        ClipboardHandler.updateFocus(handler, (Component) e.getNewValue());
    }
}
