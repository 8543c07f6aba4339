package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.awt.EventQueue;
import java.io.IOException;
import java.net.URI;

import org.talvitec.oslc.AuthoredVersionedResource;
import org.talvitec.oslc.am.TalvitecModel;

/**
 * Callback class for opening an existing model from an OSLC server.
 */
public class ModelOpenListener implements ResourceCallback {

  /** System Inspector. */
  private SystemInspector inspector;

  /**
   * Constructor.
   * 
   * @param inspector SystemInspector.
   */
  public ModelOpenListener(SystemInspector inspector) {
    this.inspector = inspector;
  }

  @Override
  public final void onResource(AuthoredVersionedResource resource) {
    // Throws ClassCastException if the resource is not an TalvitecModel.
    TalvitecModel model = (TalvitecModel) resource;

    try {
      // The source value must be a URI. A malformed URL surfaces as an IOException and is handled
      // below.
      this.inspector.loadSystemFromUrl(((URI) model.getSource().getValue()).toURL());

      // refresh the simulator tabs for the loaded model
      if(SystemInspector.getCurrentTab(this.inspector) == SystemInspector.getSimulator(this.inspector) || 
          SystemInspector.getCurrentTab(this.inspector) == SystemInspector.getConcreteSimulator(this.inspector)){
        // The simulator refresh is queued on the event queue to run after this load.
        EventQueue.invokeLater(SystemInspector.getUpdateSystemRunnable(this.inspector));
      }

      // The dialog is hidden only after a successful load. On failure it stays open and the error
      // is shown.
      this.inspector.modelDialog.setVisible(false);
    } catch (IOException e) {
      e.printStackTrace(System.err);
      Main.infoError.showMessage("Could not open model from OSLC provider", e.getMessage());
    }
  }
}
