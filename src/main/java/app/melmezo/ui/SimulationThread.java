/*
 * Daemon thread, started by its constructor, that keeps handing the current task to the Swing
 * event queue and waits delayMillis between submissions. With no task it blocks in wait() until
 * setTask notifies it. The delay comes from a JSlider this object listens to. Task and delay are
 * read and written under the object's monitor, because the slider, the setter and the loop may run
 * on different threads.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.awt.EventQueue;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class SimulationThread extends Thread implements ChangeListener {

    private ConcreteSimulator simulator;
    private Runnable task = null;
    private long delayMillis = 1000;

    public SimulationThread(ConcreteSimulator owner) {
        super("SimulationThread");
        simulator = owner;
        setDaemon(true);
        start();
    }

    @Override
    public final void run() {
        try {
            while (true) {
                if (getTask() != null) {
                    // The task is read again after the sleep, so a task changed or cleared during
                    // the wait takes effect on this pass.
                    sleep(getDelayMillis());
                }
                Runnable r = getTask();
                if (r != null) {
                    EventQueue.invokeLater(r);
                } else {
                    synchronized (this) {
                        // A task set since the read above has already notified, so it is not
                        // waited for.
                        if (task == null) {
                            wait();
                        }
                    }
                }
            }
        } catch (InterruptedException ie) {
            // interruption ends the thread
        }
    }

    /**
     * notify wakes the loop if it is waiting with no task.
     */
    public final synchronized void setTask(Runnable value) {
        task = value;
        notify();
    }

    public final synchronized Runnable getTask() {
        return task;
    }

    private synchronized void setDelayMillis(long value) {
        delayMillis = value;
    }

    private synchronized long getDelayMillis() {
        return delayMillis;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        Object src = e.getSource();
        if (src instanceof JSlider) {
            // The slider value counts sixtieths of a second: 60 gives 1000 ms and 30 gives 500 ms.
            // Integer division drops the fraction, so 1 gives 16 ms.
            setDelayMillis(((JSlider) e.getSource()).getValue() * 1000 / 60);
        }
    }

}
