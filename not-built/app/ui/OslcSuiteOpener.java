/*
 * Opens a suite resource and the models it refers to. Each subject-component link is fetched
 * through an OSLC REST client, cast to the model type and handed to the inspector's model opener.
 * After that, the suite itself is loaded from its source URL and the suite dialog is hidden. An
 * IOException is printed to standard error and reported in an error dialog.
 */
package app.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.oslc.OslcDialog;

import java.io.IOException;

import org.eclipse.lyo.oslc4j.client.OslcRestClient;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.talvitec.oslc.AuthoredVersionedResource;
import org.talvitec.oslc.am.TalvitecModel;
import org.talvitec.oslc.qm.TalvitecSuite;

public final class OslcSuiteOpener implements OpenListener
{

	private SystemInspector inspector;

    public OslcSuiteOpener(SystemInspector inspector) {
        super();
        this.inspector = inspector;
	}

    @Override
    public final void open(AuthoredVersionedResource resource)
    {
        // Any resource that is not a TalvitecSuite fails here with ClassCastException.
        TalvitecSuite suite = (TalvitecSuite) resource;

        try {
            Link links[];
            for (int count = (links = suite.getSubjectComponent()).length, i = 0; i < count; i++)
            {
                Link model = links[i];
                // fetch each referenced model and open it; the timeout is in milliseconds
                inspector.modelOpen.open(
                        		(TalvitecModel) new OslcRestClient(OslcDialog.providers,
        		                model.getValue(),
        		        		"application/rdf+xml",
        		                20000).getOslcResource(inspector.modelDialog.resourceClass));
            }

            // The suite is loaded only after all its models have been opened. If an IOException is
            // thrown along the way, the remaining steps are skipped, including hiding the dialog.
            SystemInspector.getSuiteLoader(inspector).load(suite.getSource().getValue().toURL());
            inspector.suiteDialog.setVisible(false);
        } catch (IOException e) {
            e.printStackTrace(System.err);
            Main.infoError.show("Could not open model from OSLC provider", e.getMessage());
        }
    }

}
