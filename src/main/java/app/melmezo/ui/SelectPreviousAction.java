/*
 * Moves the transition list selection up one row, without wrapping from the first row.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SelectPreviousAction extends AbstractAction
{
  private SymbolicSimulator simulator;

  public SelectPreviousAction(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    int index = SymbolicSimulator.getTransitionList(simulator).getSelectedIndex();
    // Only indices 1 to size - 1 move; with three rows, 2 becomes 1 and 0 stays 0.
    if(index > 0 && index < SymbolicSimulator.getTransitionListModel(simulator).getSize()) {
      SymbolicSimulator.getTransitionList(simulator).setSelectedIndex(index - 1);
    }

    // Nothing selected, or an index past the model size, jumps to the bottom row, index size - 1,
    // provided the list is non-empty.
    if(SymbolicSimulator.getTransitionListModel(simulator).getSize() > 0 && (index == -1 || index > SymbolicSimulator.getTransitionListModel(simulator).getSize())) {
      SymbolicSimulator.getTransitionList(simulator).setSelectedIndex(SymbolicSimulator.getTransitionListModel(simulator).getSize() - 1);
    }
  }
}
