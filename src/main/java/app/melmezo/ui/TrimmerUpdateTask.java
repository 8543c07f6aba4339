/*
 * Event-thread runnable that passes the queued event's new value to the trimmer's showProblems;
 * that value must be an ArrayList or null.
 */
package app.melmezo.ui;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

final class TrimmerUpdateTask implements Runnable {

    private TrimmerPropertyListener owner;
    private PropertyChangeEvent event;

    TrimmerUpdateTask(TrimmerPropertyListener owner, PropertyChangeEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void run() {
        owner.trimmer.showProblems((ArrayList) event.getNewValue());
    }

}
