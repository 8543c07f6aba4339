/*
 * Runnable queued by the disconnect callback. It adds the localized disconnected notice to the
 * verifier status on the event thread.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

final class DisconnectedTask implements Runnable {

  private EngineConnectionListener engine;

  DisconnectedTask(EngineConnectionListener engine) {
    this.engine = engine;
  }

  public final void run() {
    SystemInspector.getVerifier(this.engine.inspector).appendStatus(
        SystemInspector.getResourceBundle().getString("si_disconnected"));
  }
}
