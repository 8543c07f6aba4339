/*
 * Action that turns every hint kind off. It unchecks the eight View menu check items and then
 * turns the matching hints off in the current tab, so the menu and the tab agree.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Hide all hint and comment types.
 */
public final class HideAllAction extends AbstractAction {

  /**
   * System Inspector.
   */
  private SystemInspector inspector;

  /**
   * Constructor.
   * 
   * @param inspector SystemInspector.
   */
  public HideAllAction(SystemInspector inspector) {
    this.inspector = inspector;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    // Each menu item pairs with the hint key in the same position below: update goes with assign,
    // selection with select, and exponential rate with exponentialrate.
    this.inspector.showGuardItem.setSelected(false);
    this.inspector.showSelectionItem.setSelected(false);
    this.inspector.showSyncItem.setSelected(false);
    this.inspector.showUpdateItem.setSelected(false);
    this.inspector.showInvariantItem.setSelected(false);
    this.inspector.showExponentialRateItem.setSelected(false);
    this.inspector.showProbabilityItem.setSelected(false);
    this.inspector.showCommentsItem.setSelected(false);

    // Hints change only on the tab that getCurrentTab returns at this moment.
    SystemInspector.getCurrentTab(this.inspector).setHint("guard", false);
    SystemInspector.getCurrentTab(this.inspector).setHint("select", false);
    SystemInspector.getCurrentTab(this.inspector).setHint("sync", false);
    SystemInspector.getCurrentTab(this.inspector).setHint("assign", false);
    SystemInspector.getCurrentTab(this.inspector).setHint("invariant", false);
    SystemInspector.getCurrentTab(this.inspector).setHint("exponentialrate", false);
    SystemInspector.getCurrentTab(this.inspector).setHint("probability", false);
    SystemInspector.getCurrentTab(this.inspector).setHint("comments", false);
  }
}
