package app.melmezo.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

/**
 * Performs a SwingWorker-like action in a background thread.
 * <p>
 * Creates methods to notify of task completion and failure on the UI. Provides a way to inform the user
 * that a task is running by changing the cursor of the registered components to a "busy cursor" and then
 * restoring it when the task is done.
 * 
 */
public class BackgroundTask implements Runnable {
    /** Inhibits running of two tasks simultaneously. */
    private boolean running = false;

    /** The busy components whose cursor must be changed. */
    final ArrayList busyComponents = new ArrayList();
    /** The components disabled while the task runs. */
    final ArrayList disabledComponents = new ArrayList();

    /** Waiting cursor for running asynchronous tasks. */
    private static final Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    /** The normal cursor. */
    static final Cursor defaultCursor = Cursor.getDefaultCursor();

    /** Adds a busy component to which we must change the cursor. */
    public final void addBusyComponent(Component... component) {
        // These lists are shared with the notifiers, which restore every entry after the task
        // ends.
        busyComponents.addAll(Arrays.asList(component));
    };

    /** Adds a component to disable while the task runs. */
    public final void addDisabledComponent(Component... component) {
        disabledComponents.addAll(Arrays.asList(component));
    };

    /** Sets the running flag to the given status and returns the old flag. */
    private synchronized boolean setRunning(final boolean nowRunning) {
        // Synchronized, so testing and setting the flag cannot interleave: only one of two
        // concurrent execute calls starts a task.
        boolean wasRunning = running;
        running = nowRunning;
        return wasRunning;
    }

    /**
     * Runs this as an asynchronous background thread.
     */
    public final void execute() {
        // A call while a task runs does nothing; the request is dropped, not queued.
        if (!setRunning(true)) {
            // Show busy cursor to inform user about running task.
            for (Component component : (ArrayList<Component>) busyComponents) {
                // Cursor and enabled changes happen on the calling thread, so execute belongs on
                // the UI thread.
                component.setCursor(waitCursor);
            }

            // Disable while running.
            for (Component component : (ArrayList<Component>) disabledComponents) {
                component.setEnabled(false);
            }

            // Prepare before running.
            onStart();

            // Uses thread as lightweight swing-worker.
            new Thread(this, "AsyncTask").start();
        }
    }

    /** Called on the UI-thread prior to {@link #doInBackground()}. */
    protected void onStart() {
    }

    /**
     * Computes value in background.
     *
     * @return The value passed to {@link #onSuccess(Object)} when completed.
     */
    protected Object doInBackground() {
        // By default nothing is computed, and onSuccess receives null.
        return null;
    }

    /** Called on the UI-thread after {@link #doInBackground()} if it is succesfull. */
    protected void onSuccess(Object value) {
    }

    /** Called on the UI-thread after {@link #doInBackground()} if it crashes. */
    protected void onError(Throwable e) {
        // Default handling only prints. Override this to inform the user.
        e.printStackTrace(System.err);
    }

    /** Internal method to run the {@link #doInBackground()} on a separate thread. */
    @Override
    public void run() {
        // Any Throwable, including Errors, goes to onError on the UI thread. The flag is cleared
        // before the callback is queued, so a new execute may start before the callback runs.
        try {
            final Object value = doInBackground();

            // Go back to normal mode.
            setRunning(false);

            // Report the result on the UI-thread.
            SwingUtilities.invokeLater(new SuccessNotifier(this, value));
        } catch (final Throwable e) {
            setRunning(false);

            // Handle error on UI-thread.
            SwingUtilities.invokeLater(new ErrorNotifier(this, e));
        }
    }
}
