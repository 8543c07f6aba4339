/*
 * Tracks which resource is selected in the dialog's list or in its sortable table, and fills the
 * detail fields from that resource. The chosen position is stored on the dialog as an index into
 * the resources array. Other actions read that index to hand the resource on. The open button is
 * enabled only while the index is valid and a result callback is set.
 */
package app.melmezo.ui;

import com.talvitec.oslc.OslcDialog;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * Listens to changes in the selected resource.
 */
public final class ResourceSelectionListener implements ListSelectionListener {
    private OslcDialog dialog;

    public ResourceSelectionListener(OslcDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void valueChanged(ListSelectionEvent lse) {
        // Ignores the interim events sent while the user is still dragging a selection, so the
        // details update once for each finished change.
        if (lse.getValueIsAdjusting()) {
            return;
        }

        // The list and the table's selection model both send events here; the event source decides
        // which view the index comes from.
        if (dialog.resourceList.equals(lse.getSource())) {
            // Note selected index from list so that it can be imported
            OslcDialog.setSelectedIndex(dialog, dialog.resourceList.getSelectedIndex());
        } else if (OslcDialog.getResourceTable(dialog).getSelectionModel().equals(lse.getSource())) {
            // Note selected index from list table so that it can be imported
            if (OslcDialog.getResourceTable(dialog).getSelectedRow() < 0) {
                OslcDialog.setSelectedIndex(dialog, -1);
            } else {
                // The table may be sorted, so the view row is converted to a model row; for
                // example view row 0 of a table sorted by date might be model row 4.
                OslcDialog.setSelectedIndex(dialog, OslcDialog.getResourceTable(dialog).getRowSorter().convertRowIndexToModel(OslcDialog.getResourceTable(dialog).getSelectedRow()));
            }
        }

        // The bounds check skips an index left over after the resources array was replaced by a
        // shorter one.
        if (OslcDialog.getSelectedIndex(dialog) >= 0 && OslcDialog.getSelectedIndex(dialog) < OslcDialog.getResources(dialog).length) {
            AuthoredVersionedResource resource = OslcDialog.getResources(dialog)[OslcDialog.getSelectedIndex(dialog)];

            OslcDialog.getAboutText(dialog).setText(resource.getAbout().toString());
            OslcDialog.getCreatedText(dialog)
                    .setText(OslcDialog.getDateFormat().format(resource.getCreated()));
            OslcDialog.getModifiedText(dialog)
                    .setText(OslcDialog.getDateFormat().format(resource.getModified()));
            OslcDialog.getShortTitleText(dialog).setText(resource.getShortTitle());
            OslcDialog.getTitleText(dialog).setText(resource.getTitle());
            OslcDialog.getDescriptionArea(dialog).setText(resource.getDescription());
            OslcDialog.getCreatorText(dialog)
                    .setText(resource.getCreator() == null ? null : resource.getCreator().toString());

            // A resource is selected here, so the button depends only on whether a result callback
            // exists.
            OslcDialog.getOpenButton(dialog)
                    .setEnabled(OslcDialog.getResultCallback(dialog) != null);

            // The side lists show the selected resource's previous and next versions.
            dialog.prevList.setListData(resource.getPrevVersions());
            dialog.nextList.setListData(resource.getNextVersions());
        } else {
            OslcDialog.getOpenButton(dialog).setEnabled(false);
        }
    }}
