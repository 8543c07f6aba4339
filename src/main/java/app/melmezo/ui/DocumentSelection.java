package app.melmezo.ui;

import java.util.Observable;

/**
 * Observable holder of a selected value.
 * 
 */
public final class DocumentSelection extends Observable {
    public Object value = null;

    public final void setValue(final Object val) {
        Object old = value;
        // Compares by reference, so an equal but distinct object still notifies. Observers receive
        // the previous value as the argument.
        if (val != value) {
            setChanged();
            value = val;
            notifyObservers(old);
        }
    }

    public final void update(final Object newValue) {
        setValue(newValue);
    }
}
