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
     * Read on the UI thread in captureInput so the background thread never touches Swing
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
    public final void captureInput() {
        registryUrl = OSLCSetup.registryField(setup).getText();
    }

    @Override
    public final void onFailure(Throwable cause) {
        super.onFailure(cause);
    }

    /**
     * Merges the loaded sources into the dialog's map and then rebuilds every combo box from the
     * merged map, not from the fresh result. Sources kept from earlier loads therefore stay
     * listed.
     */
    @Override
    public final void onResult(Object result) {
        @SuppressWarnings("unchecked")
        Map<String, Set<OslcSource>> sources = (Map<String, Set<OslcSource>>) result;

        {
            // Update existing sources map
            OSLCSetup.mergeSources(OSLCSetup.sourceMap(setup), sources);

            {
                // Update requirement verification method combo box

                // Remove items
                OSLCSetup.requirementBox(setup).removeAllItems();

                // Get new items:
                Set items = (Set)OSLCSetup.sourceMap(setup).get(OSLCSetup.KEY_REQUIREMENT);

                // Add items if any
                if (items != null && !items.isEmpty()) {
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        OslcSource o = (OslcSource) it.next();
                        OSLCSetup.requirementBox(setup).addItem(o);
                    }
                }
            }

            {
                // Update system combo box

                // Remove items
                OSLCSetup.modelBox(setup).removeAllItems();
                // The upload field is cleared together with the model box so it never shows a URL
                // derived from a model source that is gone.
                OSLCSetup.uploadField(setup).setText("");

                // Get new items:
                Set items = (Set)OSLCSetup.sourceMap(setup).get(OSLCSetup.KEY_MODEL);

                // Add items if any
                if (items != null && !items.isEmpty()) {
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        OslcSource o = (OslcSource) it.next();
                        OSLCSetup.modelBox(setup).addItem(o);
                        // Each model source overwrites the field, so the last one iterated wins.
                        // For example, a query base ending in /services/talvitecModels becomes one
                        // ending in /upload.
                        OSLCSetup.uploadField(setup).setText(
                                o.queryCapability.getQueryBase().toString()
                                        .replaceAll("/services/talvitecModels", "/upload"));
                    }
                }
            }

            {
                // Update conformance suite combo boxes

                // Remove items
                OSLCSetup.suiteBox(setup).removeAllItems();

                // Get new items:
                Set items = (Set)OSLCSetup.sourceMap(setup).get(OSLCSetup.KEY_SUITE);

                // Add items if any
                if (items != null && !items.isEmpty()) {
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        OslcSource o = (OslcSource) it.next();
                        OSLCSetup.suiteBox(setup).addItem(o);
                    }
                }
            }
            {
                // Remove items
                OSLCSetup.suiteBox2(setup).removeAllItems();

                // Get new items:
                Set items = (Set)OSLCSetup.sourceMap(setup).get(OSLCSetup.KEY_SUITE2);

                // Add items if any
                if (items != null && !items.isEmpty()) {
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        OslcSource o = (OslcSource) it.next();
                        OSLCSetup.suiteBox2(setup).addItem(o);
                    }
                }
            }

            {
                // Update extra A combo box

                // Remove items
                OSLCSetup.extraBoxA(setup).removeAllItems();

                // Get new items:
                Set items = (Set)OSLCSetup.sourceMap(setup).get(OSLCSetup.KEY_EXTRA_A);

                // Add items if any
                if (items != null && !items.isEmpty()) {
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        OslcSource o = (OslcSource) it.next();
                        OSLCSetup.extraBoxA(setup).addItem(o);
                    }
                }
            }

            {
                // Update extra B combo box

                // Remove items
                OSLCSetup.extraBoxB(setup).removeAllItems();

                // Get new items:
                Set items = (Set)OSLCSetup.sourceMap(setup).get(OSLCSetup.KEY_EXTRA_B);

                // Add items if any
                if (items != null && !items.isEmpty()) {
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        OslcSource o = (OslcSource) it.next();
                        OSLCSetup.extraBoxB(setup).addItem(o);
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
     * timeout. The result is consumed by onResult.
     */
    @Override
    public final Object runInBackground() {
        // Create client
        OslcRestClient client = new OslcRestClient(
                OSLCSetup.knownSources,
                registryUrl,
                "application/rdf+xml",
                15000,
                new ClientHandler[0]);

        // Claim resources
        ServiceProvider[] providers = (ServiceProvider[]) client.getOslcResources(ServiceProvider[].class);

        // Build source items per resource type
        Map<String, Set<OslcSource>> sources = OSLCSetup.buildSourceMap(providers);

        return sources;
    }
}
