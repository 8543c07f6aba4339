/*
 * Runnable queued by TabChangeListener when the Yggdrasil tab is selected. It runs
 * SystemInspector.submitIfNeeded on that listener's inspector.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

final class YggdrasilRefreshTask implements Runnable {

  private TabChangeListener listener;

  YggdrasilRefreshTask(TabChangeListener listener) {
    this.listener = listener;
  }

  public final void run() {
    SystemInspector.submitIfNeeded(this.listener.inspector);
  }
}
