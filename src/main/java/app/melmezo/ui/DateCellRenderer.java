/*
 * Shows table cell values as text in the dialog's shared date format, leaving the cell empty when
 * the value is null.
 */
package app.melmezo.ui;

import com.talvitec.oslc.OslcDialog;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Date formatting
 */
public final class DateCellRenderer extends DefaultTableCellRenderer {
    @Override
    public final void setValue(Object value) {
        setText((value == null) ? "" : OslcDialog.getDateFormat().format(value));
    }}
