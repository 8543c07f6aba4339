package app.melmezo.ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractAction;

public final class ShowCoverageAction extends AbstractAction
{
  /**
   * Assertions follow the assertion status of SymbolicSimulator, not of this class.
   */
  private static boolean assertionsDisabled = !SymbolicSimulator.class.desiredAssertionStatus();
  private SymbolicSimulator simulator;

  public ShowCoverageAction(SymbolicSimulator simulator2) {
    super();
    simulator = simulator2;
  }

  public final void actionPerformed(ActionEvent actionEvent)
  {
    TalvitecSystem system = (TalvitecSystem)SymbolicSimulator.getSystemRepository(simulator).get();
    // With no system or no processes there is nothing to report, so no frame opens.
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

      // Trace entries alternate between states and transitions, so a size of 5 gives step 3 and
      // the title "2-step Coverage".
      int step = (SymbolicSimulator.getTraceModel(simulator).getSize() + 1) / 2;
      CoverageFrame coverageFrame = new CoverageFrame(step - 1 + "-step Coverage");
      coverageFrame.setSize(400, 600);
      ArrayList coveredTranSyndrome = new ArrayList();
      int totalTransitions = 0;
      ArrayList totalCoveredTranSyndrome = new ArrayList();
      int totalCoveredTransitions = 0;
      // Process editors are read by the same index i as processes, so the two counts must match.
      if(!assertionsDisabled && SymbolicSimulator.getProcessPanels(simulator).length != noOfProcesses) {
        throw new AssertionError();
      }

      for(int i = 0; i < noOfProcesses; ++i) {
        com.talvitec.model.system.Process prScheduler = system.getProcess(i);
        ProcessPanel templateEditor2Behav = SymbolicSimulator.getProcessEditors(simulator)[i];
        MapBasedView mapBasedCovTrans = (MapBasedView)templateEditor2Behav.canvas;
        ArrayList covTrans = mapBasedCovTrans.getLocationIndices();
        ArrayList coverageTranSyndrome = mapBasedCovTrans.getEdgeIndices();
        int transCov = mapBasedCovTrans.countLocations();
        int transtCovCount = mapBasedCovTrans.countEdges();
        coverageFrame.addRow(prScheduler.getName(), step, covTrans, transCov, coverageTranSyndrome, transtCovCount);
        coveredTranSyndrome.addAll(covTrans);
        totalTransitions += transCov;
        totalCoveredTranSyndrome.addAll(coverageTranSyndrome);
        totalCoveredTransitions += transtCovCount;
      }

      // The summed lists must hold mutually comparable elements, or Collections.sort throws
      // ClassCastException.
      Collections.sort(coveredTranSyndrome);
      Collections.sort(totalCoveredTranSyndrome);
      coverageFrame.addRow("system", step, coveredTranSyndrome, totalTransitions, totalCoveredTranSyndrome, totalCoveredTransitions);
      coverageFrame.validate();
      coverageFrame.setVisible(true);
    }
  }
}
