package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.symbolic.SymbolicState;
import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * View > Full DBM: switches the variable tree between all clock constraints of the shown state and
 * only the sufficient ones.
 */
public final class FullDbmToggleAction extends AbstractAction
{
  private SymbolicSimulator simulator;

  public FullDbmToggleAction(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    boolean full = SymbolicSimulator.setShowFullDBM(simulator, !SymbolicSimulator.isShowFullDBM(simulator));
    SymbolicState state = SymbolicSimulator.getVisibleState(simulator);
    if(state != null) {
      SymbolicSimulator.getVariableTree(simulator).showConstraints(state, full);
    }
  }
}
