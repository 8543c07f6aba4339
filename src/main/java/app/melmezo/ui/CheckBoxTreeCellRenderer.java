/*
 * Draws each leaf of the plot tree that is a SeriesNode as a checkbox whose tick shows the node's
 * active state, and draws every other node with the default tree label. A single JCheckBox is
 * styled once in the constructor from the default renderer's font, colors and selection border
 * color, then reused and updated for every such cell.
 */
package app.melmezo.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders SeriesNode leaves as checkboxes
 */
final class CheckBoxTreeCellRenderer 
    extends DefaultTreeCellRenderer
{
    private JCheckBox checkBox = new JCheckBox();
    private PlotComposer owner;
    
    public CheckBoxTreeCellRenderer(PlotComposer owner)
    {
        super();
        this.owner = owner;
        checkBox.setFont(getFont());
        checkBox.setBackground(getBackground());
        checkBox.setForeground(getForeground());
        checkBox.setBorder(BorderFactory.createLineBorder(
            getBorderSelectionColor()));
        checkBox.setToolTipText(
            "Double-click to add/remove this dataset");
        
    }
    
    public final Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) 
    {
        // Runs first so that getText() below returns the label text the default renderer computed
        // for this value.
        super.getTreeCellRendererComponent(tree, value, sel,
                expanded, leaf, row, hasFocus);
        if(leaf && (value instanceof SeriesNode)) {
          SeriesNode node = (SeriesNode)value;            
          checkBox.setSelected(node.isActive());
          checkBox.setText(getText());

          checkBox.setFocusable(true);
          checkBox.setFocusPainted(hasFocus);
          // Focus, not selection, decides whether the border is drawn and which background color
          // is used.
          if(hasFocus) {
              checkBox.setBorderPainted(true);
              checkBox.setBackground(getBackgroundSelectionColor());
          }
          else {
              checkBox.setBorderPainted(false);
              checkBox.setBackground(getBackgroundNonSelectionColor());
          }
          return checkBox;
        }
        // A cell that is not a series leaf gets the label prepared by the super call.
        return this;
    }
}
