/*
 * Draws each OslcSource entry of a list or combo box as an opaque label that shows the source's
 * icon and title, reusing this one label for every cell.
 */
package app.melmezo.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A Renderer for OSLC source items.
 */
public final class OslcSourceRenderer
        extends JLabel
                implements ListCellRenderer
{
    public OslcSourceRenderer() {
        // The label must be opaque, or the selection background set for each cell would not be
        // painted.
        this.setOpaque(true);
    }

    @Override
    public final Component getListCellRendererComponent(
            JList         list,
            Object        value,
            int           index,
            boolean       isSelected,
            boolean       cellHasFocus)
    {
        // set colors
        if (isSelected) {
            this.setBackground(list.getSelectionBackground());
            this.setForeground(list.getSelectionForeground());
        } else {
            this.setBackground(list.getBackground());
            this.setForeground(list.getForeground());
        }

        OslcSource os = (OslcSource) value;

        // A null entry, such as the empty selection of a combo box, is drawn as a blank label with
        // no icon.
        if (os == null) {
            // set text
            if (value == null) {
                this.setText(null);
            } else {
                this.setText("(error: got " + value.getClass().getSimpleName() + " instead of OSLCSource)");
            }

            // No icon
            this.setIcon(null);

            return this;
        }

        // set icon
        this.setIcon(os.icon);

        // set text
        this.setText(os.title);

        // Set font
        this.setFont(list.getFont());

        return this;
    }}
