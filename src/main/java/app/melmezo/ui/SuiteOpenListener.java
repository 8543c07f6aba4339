/*
 * Callback that opens an OSLC query suite. It fetches each model linked as the suite's subject
 * component, opens each one through the inspector's model-open callback, imports the suite's
 * queries into the verifier from the suite's source URL, and then hides the suite dialog. An
 * IOException prints its trace, shows an error message and leaves the dialog open.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.oslc.OslcDialog;

import java.io.IOException;

import org.eclipse.lyo.oslc4j.client.OslcRestClient;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.talvitec.oslc.AuthoredVersionedResource;
import org.talvitec.oslc.qm.TalvitecSuite;

/**
 * Callback class for opening an existing query suite from an OSLC server.
 */
public final class SuiteOpenListener implements ResourceCallback {

  /**
   * System Inspector.
   */
  private SystemInspector inspector;

  /**
   * Constructor.
   * 
   * @param inspector SystemInspector.
   */
  public SuiteOpenListener(SystemInspector inspector) {
    this.inspector = inspector;
  }

  @Override
  public final void onResource(AuthoredVersionedResource resource) {
    // A resource of any other type throws ClassCastException here.
    TalvitecSuite suite = (TalvitecSuite) resource;

    try {
      for (Link modelURI : suite.getSubjectComponent()) {
        // Each link is fetched as the model dialog's resource class and opened through modelOpen,
        // one after another.
        this.inspector.modelOpen.onResource((AuthoredVersionedResource) new OslcRestClient(OslcDialog.providers, modelURI.getValue(),
            "application/rdf+xml", 20000).getOslcResource(this.inspector.modelDialog.resourceClass));
      }
      // Queries are imported only after every linked model has opened without an IOException. A
      // failure ends the loop and skips the import.
      SystemInspector.getVerifier(this.inspector).importQueries(suite.getSource().getValue().toURL());
      this.inspector.suiteDialog.setVisible(false);
    } catch (IOException e) {
      e.printStackTrace(System.err);
      Main.infoError.showMessage("Could not open model from OSLC provider", e.getMessage());
    }
  }
}
