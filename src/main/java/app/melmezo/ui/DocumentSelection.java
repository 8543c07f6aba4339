/*
 * Holds one selected value and notifies observers, passing the previous value, whenever a
 * different object is set.
 */
package app.melmezo.ui;

import java.util.Observable;

/**
 * Observable holder of a selected value.
 * 
 */
public final class DocumentSelection extends Observable {
    public Object selection = null;

    public final void setSelection(final Object val) {
        Object old = selection;
        // Compares by identity, so an equal but distinct object still counts as a change.
        if (val != selection) {
            setChanged();
            selection = val;
            notifyObservers(old);
        }
    }

    public final void select(final Object newValue) {
        setSelection(newValue);
    }
}
