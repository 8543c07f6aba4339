/*
 * Moves the transition list selection down one row, without wrapping from the last row.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SelectNextAction extends AbstractAction
{
  private SymbolicSimulator simulator;

  public SelectNextAction(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    int index = SymbolicSimulator.getTransitionList(simulator).getSelectedIndex();
    // Only indices 0 to size - 2 advance; with three rows, 0 becomes 1 and 2 stays 2.
    if(index >= 0 && index < SymbolicSimulator.getTransitionListModel(simulator).getSize() - 1) {
      SymbolicSimulator.getTransitionList(simulator).setSelectedIndex(index + 1);
    }

    // Nothing selected, or an index past the model size, restarts at the top row, provided the
    // list has any rows.
    if(SymbolicSimulator.getTransitionListModel(simulator).getSize() > 0 && (index == -1 || index > SymbolicSimulator.getTransitionListModel(simulator).getSize())) {
      SymbolicSimulator.getTransitionList(simulator).setSelectedIndex(0);
    }
  }
}
