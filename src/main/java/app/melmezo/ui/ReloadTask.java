/*
 * Runnable that calls SystemInspector.submitIfNeeded for the inspector held by the given
 * OpenSystemAction.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

final class ReloadTask implements Runnable {

  private OpenSystemAction context;

  ReloadTask(OpenSystemAction action) { context = action; }

  @Override
  public final void run() { SystemInspector.submitIfNeeded(context.inspector); }
}
