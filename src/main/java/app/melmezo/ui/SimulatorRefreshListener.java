/*
 * Property change listener that resets the simulator on every event, whatever property changed;
 * TraceReplacedListener, by contrast, filters by property name.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class SimulatorRefreshListener implements PropertyChangeListener {

    private ConcreteSimulator simulator;

    public SimulatorRefreshListener(ConcreteSimulator owner) {
        simulator = owner;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        simulator.reset();
    }
}
