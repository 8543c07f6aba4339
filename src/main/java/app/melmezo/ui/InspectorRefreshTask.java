package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

/**
 * Refresh task for the System Inspector.
 */
public final class InspectorRefreshTask implements Runnable {

  /**
   * SystemInspector.
   */
  private SystemInspector inspector;

  /**
   * Constructor.
   * 
   * @param inspector System Inspector.
   */
  public InspectorRefreshTask(SystemInspector inspector) {
    this.inspector = inspector;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void run() {
    // Wrapped as a Runnable so this check can be scheduled to run later instead of in place.
    SystemInspector.submitIfNeeded(this.inspector);
  }

}
