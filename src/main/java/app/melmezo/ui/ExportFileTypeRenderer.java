/*
 * Shows export file types in a list or combo box by their file filter description. Any other value
 * keeps the default rendering.
 */
package app.melmezo.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.freehep.graphicsbase.util.export.ExportFileType;

final class ExportFileTypeRenderer extends DefaultListCellRenderer {
    private ExportFileTypeRenderer() { }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass call sets colours, border and default text first, so setText only
        // replaces the label.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof ExportFileType) {
            ExportFileType type = (ExportFileType)value;
            setText(type.getFileFilter().getDescription());
        }
        return this;
    }

    // Package-level entry point; the byte argument is ignored
    ExportFileTypeRenderer(byte unused) {
        this();
    }
}
