/*
 * Swing action that passes its stored symbolic simulator to the simulator's static loadTraceFile
 * call each time it fires.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Opens an .xtr trace file into the symbolic simulator.
 */
public final class SymbolicLoadTraceAction extends AbstractAction
{
  /**
   * Set once at construction, so every firing loads into this simulator.
   */
  private SymbolicSimulator simulator;

  public SymbolicLoadTraceAction(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    SymbolicSimulator.loadTraceFile(simulator);
  }
}
