/*
 * Change listener for the inspector's tabbed pane that moves the current-tab role to the newly
 * selected component. It detaches the zoom listener from the old tab and calls onHide on it,
 * records the new tab, and applies options and tool state by tab kind. It then attaches the zoom
 * listener, calls onShow, and syncs the zoom actions and the command manager. The inspector field
 * is package-visible so the queued refresh tasks can reach it.
 */
package app.melmezo.ui;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.engine.Problem;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.verifier.Verification;
import com.talvitec.gui.verifier.Verifier;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener for tab selection changes.
 */
public final class TabChangeListener implements ChangeListener {

  /**
   * System Inspector.
   */
  final SystemInspector inspector;

  /**
   * Constructor.
   * 
   * @param inspector SystemInspector.
   */
  public TabChangeListener(SystemInspector inspector) {
    this.inspector = inspector;
  }

  /**
   * Notify the current tab about selection/deselection.
   * 
   * Execute {@link SystemInspector#setZoomEnabled(boolean)} and
   * {@link SystemInspector#setZoomToFitEnabled(boolean)} for the current tab.
   */
  @Override
  public final void stateChanged(ChangeEvent event) {
    // The old tab must be detached before setCurrentTab replaces it, because afterwards
    // getCurrentTab returns the new tab.
    SystemInspector.getCurrentTab(this.inspector).removePropertyChangeListener(SystemInspector.getZoomListener(this.inspector));
    SystemInspector.getCurrentTab(this.inspector).onHide();

    Component tab = SystemInspector.getTabbedPane(this.inspector).getSelectedComponent();
    // The cast requires every tab in the pane to be a ZoomablePanel; any other component throws
    // ClassCastException.
    SystemInspector.setCurrentTab(this.inspector, (ZoomablePanel) tab);

    // The editor branch does not call setToolsEnabled, and neither does an unmatched tab. Every
    // other branch disables the tools.
    if (tab == SystemInspector.getEditor(this.inspector)) {
      this.inspector.applyOptions(Main.editorOptions);

      Verifier verifier = SystemInspector.getVerifier(this.inspector);

      Verification verification = verifier.verification;
      // A missing verification or an empty error list leaves the problem repository untouched. For
      // example, two errors where one has an empty errorPath publish a list holding one problem.
      List<CannotEvaluateException> errors = verification == null ? null : verification.errors;
      if (errors != null && !errors.isEmpty()) {
        List<Problem> newProblems = new ArrayList<Problem>();
        for (CannotEvaluateException error : errors) {
          if (error != null && !error.errorPath.isEmpty()) {
            newProblems.add(new Problem(
                "ERROR",
                error.errorPath,
                error.startLine,
                error.startColumn,
                error.endLine,
                error.endColumn,
                error.getMessage()));
          }
        }
        // The filtered list is passed as a whole through set.
        SystemInspector.getProblemRepo(this.inspector).set(newProblems);
      }
    } else if (tab == SystemInspector.getSimulator(this.inspector)) {
      this.inspector.applyOptions(Main.displayOptions);
      this.inspector.setToolsEnabled(false);
      // The refresh runs later on the event thread, after this handler has finished and the new
      // tab is shown.
      EventQueue.invokeLater(new TabRefreshTask(this));
    } else if (tab == SystemInspector.getYggdrasil(this.inspector)) {
      this.inspector.setToolsEnabled(false);
      this.inspector.applyOptions(Main.displayOptions);
      EventQueue.invokeLater(new YggdrasilRefreshTask(this));
    } else if (tab == SystemInspector.getConcreteSimulator(this.inspector)) {
      this.inspector.setToolsEnabled(false);
      this.inspector.applyOptions(Main.displayOptions);
      EventQueue.invokeLater(new SimulatorRefreshTask(this));
    } else if (tab == SystemInspector.getVerifier(this.inspector)) {
      this.inspector.setToolsEnabled(false);
      this.inspector.applyOptions(Main.displayOptions);
    }

    // The listener is attached to the new tab after setCurrentTab, pairing with the removal at the
    // top.
    SystemInspector.getCurrentTab(this.inspector).addPropertyChangeListener(SystemInspector.getZoomListener(this.inspector));
    SystemInspector.getCurrentTab(this.inspector).onShow();
    this.inspector.setZoomEnabled(SystemInspector.getCurrentTab(this.inspector).canZoom());
    this.inspector.setZoomToFitEnabled(SystemInspector.getCurrentTab(this.inspector).getCanZoomToFit());
    // The command manager is updated last, once the new tab is current and shown.
    this.inspector.updateCommandManager();
  }
}
