package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
* A cell editor for templates in the GUI editor.
*/
final class TemplateCellEditor extends DefaultTreeCellEditor
{
    /**
    * Creates a new cell editor.
    * @param t the template tree.
    * @param newTree the related tree.
    * @param newRenderer the related renderer.
    */
    public TemplateCellEditor(TemplateTree t, JTree newTree, DefaultTreeCellRenderer newRenderer)
    {
        super(newTree, newRenderer);
	tree = t;
    }

    public final Component getTreeCellEditorComponent(JTree tree, Object node, boolean isSelected, boolean expanded, boolean leaf, int row)
    {
        String text;
        if (node instanceof AbstractTemplate) {
            Element e = (Element)node;
            // "#tree.label" gives the name of the property that holds the text shown, and that
            // property's value is what gets edited.
            text = e.getPropertyValue(e.getPropertyValue("#tree.label").toString()).toString();
        } else {
            return null;
        }
        return super.getTreeCellEditorComponent(tree, text, isSelected, expanded, leaf, row);
    }

    private TemplateTree tree;
}
