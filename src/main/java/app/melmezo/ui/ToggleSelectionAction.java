/*
 * Toggles the transition list selection: an existing selection is cleared, while an empty one is
 * replaced by the lead selection row; with an empty model the action does nothing.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ToggleSelectionAction extends AbstractAction
{
  private SymbolicSimulator simulator;

  public ToggleSelectionAction(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    if(SymbolicSimulator.getTransitionListModel(simulator).getSize() > 0) {
      int index = SymbolicSimulator.getTransitionList(simulator).getSelectedIndex();
      if(index == -1) {
        index = SymbolicSimulator.getTransitionList(simulator).getLeadSelectionIndex();
        // The lead index is range-checked because it may be -1 or out of range; lead 4 with three
        // rows selects nothing.
        if(index >= 0 && index < SymbolicSimulator.getTransitionListModel(simulator).getSize()) {
          SymbolicSimulator.getTransitionList(simulator).setSelectedIndex(index);
        }
      }
      else {
        SymbolicSimulator.getTransitionList(simulator).clearSelection();
      }
    }

  }
}
