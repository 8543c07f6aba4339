/*
 * Toggles animation: a null animator is read as stopped, so the action starts animation, while any
 * existing animator makes it stop instead. The event is ignored.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class PlayPauseAction extends AbstractAction
{
  private SymbolicSimulator simulator;

  public PlayPauseAction(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {

    if(SymbolicSimulator.getAnimator(simulator) == null) {
      SymbolicSimulator.startAnimation(simulator);
      return;
    }
    else {
      SymbolicSimulator.stopAnimation(simulator);
      return;
    }
  }
}
