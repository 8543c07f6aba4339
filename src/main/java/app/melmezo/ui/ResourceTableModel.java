/*
 * Exposes the dialog's current resources array as table rows, with column names and classes read
 * from the dialog. The row count follows the array length, so fireTableDataChanged is needed after
 * the array is replaced.
 */
package app.melmezo.ui;

import com.talvitec.oslc.OslcDialog;

import javax.swing.table.AbstractTableModel;

import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * Table model based on a dialog's resource.
 */
public final class ResourceTableModel extends AbstractTableModel {
    private OslcDialog dialog;

    public ResourceTableModel(OslcDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    public final int getColumnCount() {
        return OslcDialog.getColumnNames(dialog).length;
    }

    @Override
    public final String getColumnName(int column) {
        return OslcDialog.getColumnNames(dialog)[column];
    }

    @Override
    public final Class getColumnClass(int column) {
        return OslcDialog.getColumnClasses(dialog)[column];
    }

    @Override
    public final int getRowCount() {
        return OslcDialog.getResources(dialog).length;
    }

    @Override
    public final Object getValueAt(int row, int column) {
        if (row > OslcDialog.getResources(dialog).length) {
            return null;
        }

        AuthoredVersionedResource ro = OslcDialog.getResources(dialog)[row];
        // Columns 0 to 2 map to short title, title and modified date; any other column shows null.
        switch (column) {
            case 0: // "short title"
                return ro.getShortTitle();
            case 1: // "title"
                return ro.getTitle();
            case 2: // "modified"
                // The date is returned unformatted, so how it looks depends on the renderer used
                // for the column's class.
                return ro.getModified();
            default:
                return null;
        }
    }}
