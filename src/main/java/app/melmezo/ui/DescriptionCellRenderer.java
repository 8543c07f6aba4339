/*
 * Table cell renderer for Diagnostic values: the default renderer displays the diagnostic's
 * message, and the text is then recoloured by selection and severity.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class DescriptionCellRenderer extends DefaultTableCellRenderer {

    private PTEditorTrimmer trimmer;

    public DescriptionCellRenderer(PTEditorTrimmer owner) {
        trimmer = owner;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // The cell value must be a Diagnostic; its message, not the object itself, goes to the
        // default renderer as the text.
        Diagnostic d = (Diagnostic) value;
        Component comp = super.getTableCellRendererComponent(table, d.message, isSelected, hasFocus, row, col);
        // Selection colour wins over severity; otherwise warnings get the warning colour and
        // everything else the error colour.
        Color color = isSelected ? PTEditorTrimmer.SELECTED_COLOR : (d.warning ? PTEditorTrimmer.WARNING_COLOR : PTEditorTrimmer.ERROR_COLOR);
        comp.setForeground(color);
        return comp;
    }

}
