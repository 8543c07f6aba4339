/*
 * Property change listener that loads a trace into the simulator when a repository change of type
 * REPLACED arrives, taking the event's new value as the trace.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.plugin.Repository.ChangeType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class TraceReplacedListener implements PropertyChangeListener {

    private ConcreteSimulator simulator;

    public TraceReplacedListener(ConcreteSimulator simulator) {
        this.simulator = simulator;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        // The property name is matched against the enum constant's name and every other change
        // type is ignored; the new value must be a ConcreteTrace.
        if (ChangeType.REPLACED.name().equals(e.getPropertyName())) {
            simulator.loadTrace((ConcreteTrace) e.getNewValue());
        }
    }

}
