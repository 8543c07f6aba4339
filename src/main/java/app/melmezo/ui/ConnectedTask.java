/*
 * Runnable that reports a new engine connection in the verifier on the AWT event thread. It clears
 * earlier results, adds the connect message and the engine version as status lines, and then loads
 * the verifier options from the XML text.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.io.StringReader;

import org.xml.sax.InputSource;

final class ConnectedTask implements Runnable {

  private EngineConnectionListener engine;

  private String message;

  private String version;

  private String optionsXml;

  ConnectedTask(EngineConnectionListener engine, String message, String version, String optionsXml) {
    this.engine = engine;
    this.message = message;
    this.version = version;
    this.optionsXml = optionsXml;
  }

  public final void run() {
    // Results are cleared first, so the two status lines are the only output that follows.
    SystemInspector.getVerifier(this.engine.inspector).clearResults();
    SystemInspector.getVerifier(this.engine.inspector).appendStatus(this.message);
    SystemInspector.getVerifier(this.engine.inspector).appendStatus(this.version);

    SystemInspector.getVerifier(this.engine.inspector).options.loadOptions(new InputSource(new StringReader(
        this.optionsXml)));
  }
}
