/*
 * Engine subclass whose connect and disconnect callbacks prepare status text and pass the verifier
 * updates to the AWT event thread as ConnectedTask and DisconnectedTask. The inspector field is
 * package-visible so those tasks can reach it.
 */
package app.melmezo.ui;

import com.talvitec.engine.Engine;
import com.talvitec.gui.SystemInspector;

import java.awt.EventQueue;
import java.text.MessageFormat;

/**
 * Listener for backend engine connect/disconnect events.
 */
public final class EngineConnectionListener extends Engine {

  /**
   * System Inspector.
   */
  final SystemInspector inspector;

  /**
   * Constructor.
   * 
   * @param inspector SystemInspector.
   */
  public EngineConnectionListener(SystemInspector inspector) {
    this.inspector = inspector;
  }

  @Override
  public final void connected() {
    // The options and version are fetched before queueing, so the task that runs later receives
    // plain strings.
    final String optionsXml = getOptionsInfo();
    final String version = getVersion();

    // A remote connection fills the host and the boxed port into the si_connectRemote pattern. A
    // local connection uses the fixed si_connectLocal text.
    final String message = (this.stub.isRemoteConnection())
    ? MessageFormat.format(SystemInspector.getResourceBundle().getString("si_connectRemote"), this.stub.getServerHost(),
        Integer.valueOf(this.stub.getConnectedPort()))
        : SystemInspector.getResourceBundle().getString("si_connectLocal");

        EventQueue.invokeLater(new ConnectedTask(this, message, version, optionsXml));
  }

  @Override
  public final void disconnected() {
    EventQueue.invokeLater(new DisconnectedTask(this));
  }

}
