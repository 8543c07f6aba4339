/*
 * Applies the state of the markVisited option to the simulator's coverage registry and menus. When
 * the option is checked and the registry was not yet visited, a batch begins on each counter and
 * the pending transitions are appended; then every transition up to the selected trace entry is
 * covered. Unchecking ends those batches and rewinds the registry. Both paths finish by repainting
 * the process view.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.AbstractTransition;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;

public final class CoverageToggleAction extends AbstractAction
{
  private SymbolicSimulator simulator;

  public CoverageToggleAction(SymbolicSimulator simulator)
  {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    if(SymbolicSimulator.getOptionsMenu(simulator).markVisited.isSelected()) {
      CoverageRegistry coverageTrace = SymbolicSimulator.getCoverageTrace(simulator);
	  // Because visited is set here, checking the option again while it is already on skips both
	  // the batch start and the replay of pending transitions.
	  if (!coverageTrace.visited){

		  if (coverageTrace.counters != null){
			  CoverageCounter[] counters; 
			  for(int i = (counters = coverageTrace.counters).length, k = 0; k < i; ++k) {
					 CoverageCounter coverageCounter = counters[k];
					 coverageCounter.beginBatch();
				  }
		  }
		  coverageTrace.visited = true;
		  if(!coverageTrace.pendingTransitions.isEmpty()) {
			  Iterator iterator = coverageTrace.pendingTransitions.iterator();

				while(iterator.hasNext()) {
					AbstractTransition transition = (AbstractTransition)iterator.next();
					coverageTrace.append(transition);
			  }
		  }
		  
	  }
	  SymbolicSimulator.getViewMenu(simulator).showCoverage.setEnabled(true);
      // (index | 1) - 1 rounds the lead index down to an even value: lead 5 gives toIndex 4 and
      // covers entries 0, 2 and 4; lead -1 gives -2, so nothing is covered and -2 becomes the
      // coverage index.
      int index = SymbolicSimulator.getTraceList(simulator).getLeadSelectionIndex();
      int toIndex;
	  // only every second trace entry is a transition
	  for(toIndex = (index | 1) - 1, index = 0; index <= toIndex; index += 2) {
        SymbolicSimulator.getCoverageTrace(simulator).cover(SymbolicSimulator.getTraceModel(simulator).getTransition(index));
      }

      SymbolicSimulator.setCoverageIndex(simulator, toIndex);
    }
    else {
      CoverageRegistry coverageTrace = SymbolicSimulator.getCoverageTrace(simulator);
      // Turning coverage off resets it only if it was on: position returns to 0 and every counter,
      // if there are any, is cleared.
      if(coverageTrace.visited) {
        coverageTrace.visited = false;
        coverageTrace.position = 0;

        CoverageCounter[] counters;
	      if (coverageTrace.counters != null)
	      for(int j = (counters = coverageTrace.counters).length, i = 0; i < j; ++i) {
		      CoverageCounter counter = counters[i];
		      counter.endBatch();
	      }
      }

      SymbolicSimulator.getCoverageMenu(simulator).showCoverage.setEnabled(false);
    }
    SymbolicSimulator.getProcessView(simulator).repaint();
  }
}
