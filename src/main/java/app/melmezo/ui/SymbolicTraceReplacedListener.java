/*
 * Reacts only to REPLACED repository events: a visible simulator adopts the new trace at once,
 * while a hidden one is only flagged as changed; the new value itself is not stored here.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.plugin.Repository.ChangeType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class SymbolicTraceReplacedListener implements PropertyChangeListener
{
  private SymbolicSimulator simulator;

  public SymbolicTraceReplacedListener(SymbolicSimulator simulator)
  {
    this.simulator = simulator;
  }

  public final void propertyChange(PropertyChangeEvent event) {
    if(ChangeType.REPLACED.name().equals(event.getPropertyName())) {
      if(simulator.isVisible()) {
        // The new value must be a SymbolicTrace, otherwise the cast throws.
        SymbolicSimulator.setTrace(simulator, (SymbolicTrace)event.getNewValue());
      }
      else {
        SymbolicSimulator.setTraceChanged(simulator, true);
      }

    }
  }
}
