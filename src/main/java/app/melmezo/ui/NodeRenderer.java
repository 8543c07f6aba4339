/*
 * Renders StateTree rows. Process nodes get the timed-automaton icon and checked nodes get the
 * accent colour; only checked leaves are drawn bold, using fonts kept by the tree.
 */
package app.melmezo.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

final class NodeRenderer extends DefaultTreeCellRenderer {

    private StateTree tree;

    NodeRenderer(StateTree tree) {
        this.tree = tree;
    }

    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        JLabel component = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        KeyedTreeNode valueNode = (KeyedTreeNode) value;

        int viewMode = valueNode.getMode();

        if (viewMode == ViewModes.PROCESS) {
            component.setIcon(StateTree.timedAutoIcon);
        } else {
            component.setIcon(null);
        }

        // The super call already obtained the row text through the tree, which calls toString, so
        // a compound VariableNode has recomputed its checked flag before it is read here.
        component.setForeground(valueNode.hasCheckedNode() ? StateTree.accentColor : Color.black);
        component.setFont(valueNode.hasCheckedNode() && valueNode.isLeaf() ? this.tree.boldFont : this.tree.plainFont);

        // DefaultTreeCellRenderer returns itself, so this is the same label that was configured
        // above.
        return this;
    }

}
