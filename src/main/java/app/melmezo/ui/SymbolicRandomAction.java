/*
 * Swing action that toggles the symbolic simulator's random stepping. Whether an animator exists
 * decides which of the two static simulator calls runs.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

public final class SymbolicRandomAction extends AbstractAction
{
  private SymbolicSimulator simulator;

  public SymbolicRandomAction(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  /**
   * Starts random stepping when no animation runs; otherwise stops the running one.
   */
  public final void actionPerformed(ActionEvent actionEvent)
  {
    // A null animator is read as nothing animating, so the same action both starts and stops
    // stepping.
    if(SymbolicSimulator.getAnimator(simulator) == null) {
      SymbolicSimulator.startRandom(simulator);
    }
    else {
      SymbolicSimulator.stopAnimation(simulator);
    }
  }
}
