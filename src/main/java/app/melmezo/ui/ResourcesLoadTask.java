/*
 * Background task that queries the source selected in the dialog's combo box and shows the
 * resources it returns in both the list and the table. The query URL is captured in onStart and
 * read in doInBackground, so onStart must run first. onSuccess stores the returned array on the
 * dialog and then refreshes both views.
 */
package app.melmezo.ui;

import com.talvitec.oslc.OslcDialog;

import java.lang.reflect.Array;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import org.apache.wink.client.handlers.ClientHandler;
import org.eclipse.lyo.oslc4j.client.OslcRestClient;
import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * Load possible resources.
 */
public final class ResourcesLoadTask extends BackgroundTask {
    /**
     * Null when no source is selected.
     */
    private String queryUrl;
    private OslcDialog dialog;

    public ResourcesLoadTask(OslcDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    protected final void onStart() {
        OslcSource o = (OslcSource) dialog.sourceBox.getSelectedItem();
        if (o == null) {
            queryUrl = null;
            return;
        }

        // Only the query base URL string is kept for the worker.
        queryUrl = o.queryCapability.getQueryBase().toString();
    }

    @Override
    protected final void onError(Throwable cause) {
        // Shows the failure's message in a modal error dialog owned by the resource dialog.
        JOptionPane.showMessageDialog(dialog, cause.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }

    @Override
    protected final void onSuccess(Object result) {
        // Update linked resource according to query URI
        AuthoredVersionedResource[] resources = (AuthoredVersionedResource[]) result;
        // The array is stored before the table event is fired, because the table model reads its
        // rows from the dialog.
        OslcDialog.setResources(dialog, resources);

        OslcDialog.getTableModel(dialog).fireTableDataChanged();
        dialog.resourceList.setListData(resources);

        // Single selection matches the single selected index that the dialog keeps.
        dialog.resourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        OslcDialog.getResourceTable(dialog).doLayout();
        OslcDialog.getResourceTable(dialog).repaint();
    }

    @Override
    protected final Object doInBackground() {
        // With no source, an empty array of the dialog's resource class is returned, so onSuccess
        // clears both views.
        if (queryUrl == null) {
            // No source selected
            return (AuthoredVersionedResource[]) Array.newInstance(OslcDialog.getResourceClass(dialog), 0);
        } else {
            // Create client
            OslcRestClient client = new OslcRestClient(
                    OslcDialog.providers,
                    queryUrl,
                    "application/rdf+xml",
                    20000,
                    new ClientHandler[0]);

            // Claim resources
            return (AuthoredVersionedResource[]) client.getOslcResources(OslcDialog.getArrayClass(dialog));
        }
    }}
