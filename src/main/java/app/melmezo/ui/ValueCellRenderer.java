/*
 * Table cell renderer for Diagnostic values that shows the diagnostic's label through the default
 * renderer. It colours the text as DescriptionCellRenderer does: the selection colour when
 * selected, otherwise the warning or error colour by severity.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class ValueCellRenderer extends DefaultTableCellRenderer {

    private PTEditorTrimmer trimmer;

    public ValueCellRenderer(PTEditorTrimmer owner) {
        trimmer = owner;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // The cell value must be a Diagnostic. This column shows its element path.
        Diagnostic d = (Diagnostic) value;
        Component comp = super.getTableCellRendererComponent(table, d.label, isSelected, hasFocus, row, col);
        // Selection takes precedence, so a selected warning and a selected error look the same.
        Color color = isSelected ? PTEditorTrimmer.SELECTED_COLOR : (d.warning ? PTEditorTrimmer.WARNING_COLOR : PTEditorTrimmer.ERROR_COLOR);
        comp.setForeground(color);
        return comp;
    }

}
