/*
 * Builds and shows a CoverageFrame with one row per process of the current system plus a final
 * system row. Each process row takes its location and edge index lists and counts from that
 * process editor's MapBasedView canvas; the system row sorts the merged lists and sums the counts.
 * Nothing is shown without a system or without processes.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractAction;

public final class ShowCoverageAction extends AbstractAction
{
  private static boolean assertionsDisabled = !SymbolicSimulator.class.desiredAssertionStatus();
  private SymbolicSimulator simulator;

  public ShowCoverageAction(SymbolicSimulator simulator) {
    super();
    this.simulator = simulator;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    TalvitecSystem system = (TalvitecSystem)SymbolicSimulator.getSystemRepository(simulator).get();
    if(system == null) {
      return;
    }
    else
    {
      int noOfProcesses = system.getNoOfProcesses();
      if (noOfProcesses <= 0)
      {
        return;
      }

      // (size + 1) / 2 rounds half the trace size up; a five-entry trace gives step 3, and because
      // step - 1 is computed as an int before concatenation the title reads "2-step Coverage".
      int step = (SymbolicSimulator.getTraceModel(simulator).getSize() + 1) / 2;
      CoverageFrame coverageFrame = new CoverageFrame(step - 1 + "-step Coverage");
      coverageFrame.setSize(400, 600);
      ArrayList allLocationCounts = new ArrayList();
      int totalLocations = 0;
      ArrayList allEdgeCounts = new ArrayList();
      int totalEdges = 0;
      // With assertions enabled, a panel count that differs from the process count fails here
      // before any editor is indexed.
      if(!assertionsDisabled && SymbolicSimulator.getProcessPanels(simulator).length != noOfProcesses) {
        throw new AssertionError();
      }

      for(int i = 0; i < noOfProcesses; ++i) {
        com.talvitec.model.system.Process process = system.getProcess(i);
        ProcessPanel editor = SymbolicSimulator.getProcessEditors(simulator)[i];
        // The cast throws ClassCastException if an editor's canvas is not a MapBasedView.
        MapBasedView view = (MapBasedView)editor.canvas;
        ArrayList locationCounts = view.getLocationIndices();
        ArrayList edgeCounts = view.getEdgeIndices();
        int locationCount = view.countLocations();
        int edgeCount = view.countEdges();
        coverageFrame.addRow(process.getName(), step, locationCounts, locationCount, edgeCounts, edgeCount);
        allLocationCounts.addAll(locationCounts);
        totalLocations += locationCount;
        allEdgeCounts.addAll(edgeCounts);
        totalEdges += edgeCount;
      }

      // Collections.sort requires the index elements to be mutually comparable, otherwise it
      // throws ClassCastException.
      Collections.sort(allLocationCounts);
      Collections.sort(allEdgeCounts);
      coverageFrame.addRow("system", step, allLocationCounts, totalLocations, allEdgeCounts, totalEdges);
      coverageFrame.validate();
      coverageFrame.setVisible(true);
    }
  }
}
