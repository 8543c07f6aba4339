/*
 * Swing action that passes its stored symbolic simulator to the simulator's static saveTraceFile
 * call each time it fires.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Saves the symbolic simulator's trace as an .xtr file.
 */
public final class SymbolicSaveTraceAction extends AbstractAction
{
  /**
   * Set once at construction, so every save reads this simulator's trace.
   */
  private SymbolicSimulator simulator;

  public SymbolicSaveTraceAction(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    SymbolicSimulator.saveTraceFile(simulator);
  }
}
