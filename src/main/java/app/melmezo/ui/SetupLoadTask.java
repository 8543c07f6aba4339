package app.melmezo.ui;

import com.talvitec.oslc.OSLCSetup;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.wink.client.handlers.ClientHandler;
import org.eclipse.lyo.oslc4j.client.OslcRestClient;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;

/**
 * Load possible resources.
 */
public final class SetupLoadTask extends BackgroundTask {
    /**
     * Read on the UI thread in onStart so the background thread never touches Swing
     * components.
     */
    private String registryUrl;
    private OSLCSetup setup;

    public SetupLoadTask(OSLCSetup setup) {
        super();

        this.setup = setup;
    }

    /**
     * Snapshots the registry text before the background work starts.
     */
    @Override
    public final void onStart() {
        registryUrl = OSLCSetup.getRegistryControl(setup).getText();
    }

    @Override
    public final void onError(Throwable cause) {
        super.onError(cause);
    }

    /**
     * Merges the loaded sources into the dialog's map and then rebuilds every combo box from the
     * merged map, not from the fresh result. Sources kept from earlier loads therefore stay
     * listed.
     */
    @Override
    public final void onSuccess(Object result) {
        @SuppressWarnings("unchecked")
        Map<String, Set<OslcSource>> sources = (Map<String, Set<OslcSource>>) result;

        {
            // Update existing sources map
            OSLCSetup.merge(OSLCSetup.getCapabilities(setup), sources);

            {
                // Update requirement verification method combo box

                // Remove items
                OSLCSetup.getRequirementBox(setup).removeAllItems();

                // Get new items:
                Set items = (Set)OSLCSetup.getCapabilities(setup).get(OSLCSetup.requirementSuiteType);

                // Add items if any
                if (items != null && !items.isEmpty()) {
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        OslcSource o = (OslcSource) it.next();
                        OSLCSetup.getRequirementBox(setup).addItem(o);
                    }
                }
            }

            {
                // Update system combo box

                // Remove items
                OSLCSetup.getModelBox(setup).removeAllItems();
                // The upload field is cleared together with the model box so it never shows a URL
                // derived from a model source that is gone.
                OSLCSetup.getUploadBox(setup).setText("");

                // Get new items:
                Set items = (Set)OSLCSetup.getCapabilities(setup).get(OSLCSetup.modelType);

                // Add items if any
                if (items != null && !items.isEmpty()) {
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        OslcSource o = (OslcSource) it.next();
                        OSLCSetup.getModelBox(setup).addItem(o);
                        // Each model source overwrites the field, so the last one iterated wins.
                        // For example, a query base ending in /services/talvitecModels becomes one
                        // ending in /upload.
                        OSLCSetup.getUploadBox(setup).setText(
                                o.queryCapability.getQueryBase().toString()
                                        .replaceAll("/services/talvitecModels", "/upload"));
                    }
                }
            }

            {
                // Update conformance suite combo boxes

                // Remove items
                OSLCSetup.getQueryBox(setup).removeAllItems();

                // Get new items:
                Set items = (Set)OSLCSetup.getCapabilities(setup).get(OSLCSetup.suiteType);

                // Add items if any
                if (items != null && !items.isEmpty()) {
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        OslcSource o = (OslcSource) it.next();
                        OSLCSetup.getQueryBox(setup).addItem(o);
                    }
                }
            }
            {
                // Remove items
                OSLCSetup.getTestsuiteBox(setup).removeAllItems();

                // Get new items:
                Set items = (Set)OSLCSetup.getCapabilities(setup).get(OSLCSetup.testSuiteType);

                // Add items if any
                if (items != null && !items.isEmpty()) {
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        OslcSource o = (OslcSource) it.next();
                        OSLCSetup.getTestsuiteBox(setup).addItem(o);
                    }
                }
            }

            {
                // Update test case combo box

                // Remove items
                OSLCSetup.getTestcaseBox(setup).removeAllItems();

                // Get new items:
                Set items = (Set)OSLCSetup.getCapabilities(setup).get(OSLCSetup.testCaseType);

                // Add items if any
                if (items != null && !items.isEmpty()) {
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        OslcSource o = (OslcSource) it.next();
                        OSLCSetup.getTestcaseBox(setup).addItem(o);
                    }
                }
            }

            {
                // Update test script combo box

                // Remove items
                OSLCSetup.getTestscriptBox(setup).removeAllItems();

                // Get new items:
                Set items = (Set)OSLCSetup.getCapabilities(setup).get(OSLCSetup.testScriptType);

                // Add items if any
                if (items != null && !items.isEmpty()) {
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        OslcSource o = (OslcSource) it.next();
                        OSLCSetup.getTestscriptBox(setup).addItem(o);
                    }
                }
            }

            // Trigger resources resource list update
            setup.pack();
            setup.repaint();
        }
    }

    /**
     * Lists the registry's service providers and groups them per resource type, with a 15000 ms
     * timeout. The result is consumed by onSuccess.
     */
    @Override
    public final Object doInBackground() {
        // Create client
        OslcRestClient client = new OslcRestClient(
                OSLCSetup.providers,
                registryUrl,
                "application/rdf+xml",
                15000,
                new ClientHandler[0]);

        // Claim resources
        ServiceProvider[] providers = client.getOslcResources(ServiceProvider[].class);

        // Build source items per resource type
        return OSLCSetup.indexByResourceType(providers);
    }
}
