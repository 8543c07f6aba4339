/*
 * Runnable that calls SystemInspector.submitIfNeeded for the inspector of the given
 * OpenSystemAction.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

final class RefreshTask implements Runnable {

  private OpenSystemAction context;

  RefreshTask(OpenSystemAction action) { context = action; }

  @Override
  public final void run() { SystemInspector.submitIfNeeded(context.inspector); }
}
