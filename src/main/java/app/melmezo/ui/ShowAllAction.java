/*
 * Action that turns every hint kind on. It checks the eight View menu check items and then turns
 * the matching hints on in the current tab, so the menu and the tab agree.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Show all hint and comment types.
 */
public final class ShowAllAction extends AbstractAction {

  /**
   * System Inspector.
   */
  private SystemInspector inspector;

  /**
   * Constructor.
   * 
   * @param inspector SystemInspector.
   */
  public ShowAllAction(SystemInspector inspector) {
    this.inspector = inspector;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    // Each menu item pairs with the hint key in the same position below: update goes with assign,
    // selection with select, and exponential rate with exponentialrate.
    this.inspector.showGuardItem.setSelected(true);
    this.inspector.showSelectionItem.setSelected(true);
    this.inspector.showSyncItem.setSelected(true);
    this.inspector.showUpdateItem.setSelected(true);
    this.inspector.showInvariantItem.setSelected(true);
    this.inspector.showExponentialRateItem.setSelected(true);
    this.inspector.showProbabilityItem.setSelected(true);
    this.inspector.showCommentsItem.setSelected(true);

    // Hints change only on the tab that getCurrentTab returns at this moment.
    SystemInspector.getCurrentTab(this.inspector).setHint("guard", true);
    SystemInspector.getCurrentTab(this.inspector).setHint("select", true);
    SystemInspector.getCurrentTab(this.inspector).setHint("sync", true);
    SystemInspector.getCurrentTab(this.inspector).setHint("assign", true);
    SystemInspector.getCurrentTab(this.inspector).setHint("invariant", true);
    SystemInspector.getCurrentTab(this.inspector).setHint("exponentialrate", true);
    SystemInspector.getCurrentTab(this.inspector).setHint("probability", true);
    SystemInspector.getCurrentTab(this.inspector).setHint("comments", true);
  }

}
