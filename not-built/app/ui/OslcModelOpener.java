package app.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.awt.EventQueue;
import java.io.IOException;

import org.talvitec.oslc.AuthoredVersionedResource;
import org.talvitec.oslc.am.TalvitecModel;

/**
 * Opens a TalvitecModel resource in the inspector and then hides the model dialog.
 */
public class OslcModelOpener implements OpenListener
{

	private SystemInspector inspector;

	public OslcModelOpener(SystemInspector inspector) {
		super();
		this.inspector = inspector;
	}

	@Override
	public final void open(AuthoredVersionedResource resource)
    {
        // Any resource that is not a TalvitecModel fails here with ClassCastException.
        TalvitecModel model = (TalvitecModel) resource;

        try {
        	inspector.openModel(model.getSource().getValue().toURL());

			// The update task is queued on the event thread only when the simulator or verifier
			// view is showing.
			if ( (SystemInspector.getSelectedView(inspector) == SystemInspector.getSimulatorView(inspector)) ||
				 (SystemInspector.getSelectedView(inspector) == SystemInspector.getVerifierView(inspector))) {
				EventQueue.invokeLater(SystemInspector.getUpdateTask(inspector));
			}
			// Skipped on IOException, so the dialog stays open after a failed load.
			inspector.modelDialog.setVisible(false);
		} catch (IOException e) {
			e.printStackTrace(System.err);
			Main.infoError.show("Could not open model from OSLC provider", e.getMessage());
		}
    }
	
}
