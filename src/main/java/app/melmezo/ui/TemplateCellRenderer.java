/*
 * Draws each tree node as the text of one of its properties, with an icon chosen by node type.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.Component;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
* A cell renderer for templates in the GUI editor.
*/
final class TemplateCellRenderer extends DefaultTreeCellRenderer
{
    /**
    * Creates a new cell renderer.
    * @param tree the template tree.
    */
    public TemplateCellRenderer(TemplateTree tree)
    {
	super();
	this.tree = tree;
	// Looked up on the system class path; a missing resource leaves the icon null instead of
	// failing.
	URL url = ClassLoader.getSystemResource("com/talvitec/resource/svg/timedauto.svg");
	// The SVG is rendered at a fixed 16 by 16 size.
	svgIcon = url == null ? null : FontScaler.loadIcon(url, 16, 16);
	url = ClassLoader.getSystemResource("com/talvitec/resource/images/lsctemplateicon.gif");
	lscIcon = url == null ? null : FontScaler.loadIcon(url);
    }

    public final Component getTreeCellRendererComponent(JTree tree, Object node, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
	Element e = (Element)node;
	// The "#tree.label" property names the property to display; if it holds "name", the node shows
	// its name value.
	Component c = super.getTreeCellRendererComponent(tree, e.getPropertyValue(e.getPropertyValue("#tree.label").toString()).toString(), selected, expanded, leaf, row, hasFocus);
	// Other node types keep the default leaf or folder icon set by the superclass call.
	if (node instanceof Template)
            setIcon(svgIcon);
        else if (node instanceof LscTemplate)
            setIcon(lscIcon);
	return c;
    }

    private TemplateTree tree;
    private Icon svgIcon;
    private Icon lscIcon;
}
