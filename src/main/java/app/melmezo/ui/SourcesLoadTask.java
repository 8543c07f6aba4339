package app.melmezo.ui;

import com.talvitec.oslc.OslcDialog;

import java.net.URI;
import java.util.Iterator;
import java.util.Set;

import org.apache.wink.client.handlers.ClientHandler;
import org.eclipse.lyo.oslc4j.client.OslcRestClient;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;

/**
 * Load possible sources.
 */
public final class SourcesLoadTask extends BackgroundTask {
    /**
     * Captured on the UI thread before the background load starts.
     */
    private String registryUrl;
    private OslcDialog dialog;

    public SourcesLoadTask(OslcDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    public final void onStart() {
        registryUrl = OslcDialog.getRegistryText(dialog).getText();
    }

    @Override
    public final void onError(Throwable cause) {
        super.onError(cause);
    }

    /**
     * Sources accumulate across loads because new ones are added to the existing set and never
     * removed.
     */
    @Override
    public final void onSuccess(Object result) {
        @SuppressWarnings("unchecked")
        Set<OslcSource> sources = (Set<OslcSource>) result;

        // Update existing sources set
        OslcDialog.getSelectedSet(dialog).addAll(sources);

        // Retain last query base URI if possible
        OslcSource oldSource = (OslcSource) dialog.sourceBox.getSelectedItem();
        // Matching is by query base, because the item objects are rebuilt on each load.
        URI oldQueryBase = oldSource == null ? null : oldSource.queryCapability.getQueryBase();
        // Stays -1 when the old query base is no longer present, and then the combo box keeps its
        // default selection.
        int index = -1;

        // Remove all sources
        dialog.sourceBox.removeAllItems();

        // Update source combo box
        if (OslcDialog.getSelectedSet(dialog) != null && !OslcDialog.getSelectedSet(dialog).isEmpty()) {
            Iterator it = OslcDialog.getSelectedSet(dialog).iterator();
            int i = 0;
            while (it.hasNext()) {
                OslcSource o = (OslcSource) it.next();
                dialog.sourceBox.addItem(o);

                // Check if old query base is still present
                if (o.queryCapability.getQueryBase().equals(oldQueryBase)) {
                    // With duplicate query bases, the last match is the one selected.
                    index = i;
                }
                i++;
            }
        }

        // Update selection if needed
        if (index >= 0) {
            dialog.sourceBox.setSelectedIndex(index);
        }

        // Trigger resources resource list update
        dialog.pack();
        dialog.repaint();

        // Reload resources
        OslcDialog.getTableController(dialog).execute();
    }

    /**
     * Fetches providers with a 20000 ms timeout. Exceptions propagate to onError.
     */
    @Override
    public final Object doInBackground() {
        // Create client
        OslcRestClient client = new OslcRestClient(
                OslcDialog.providers,
                registryUrl,
                "application/rdf+xml",
                20000,
                new ClientHandler[0]);

        // Claim resources
        ServiceProvider[] providers = client.getOslcResources(ServiceProvider[].class);

        // Build sources
        return OslcDialog.findMatchingProviders(dialog, providers);
    }}
