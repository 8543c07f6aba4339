package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

import java.util.ArrayList;

/**
* Document visitor traversing model in order to build tree node children
* lists for template editor tree model.
*/
final class TreeNodeBuilder extends AbstractVisitor
{
    /**
    * Creates a new visitor.
    * @param model a template tree model.
    */
    TreeNodeBuilder(TemplateTreeModel model)
    {
	this.model = model;
    }

    /**
     * A missing local property is created with an empty value, so every tree child is an actual
     * Property.
     */
    private static Property getOrCreateProperty(Element element, String key)
    {
	Property p = element.getLocalProperty(key);
	if (p == null)
	    p = element.setProperty(key, "");
	return p;
    }

    public final void visitDocument(Document doc)
    {
	ArrayList children = new ArrayList();
	children.add(getOrCreateProperty(doc, "declaration"));
	for (Node e = doc.getFirst(); e != null; e = e.getNext())
	    children.add(e);
	children.add(getOrCreateProperty(doc, "system"));
	doc.setProperty("#tree.children", children);
	// The superclass call visits the children, which gives each template its own list.
	super.visitDocument(doc);
    }

    public final void visitTemplate(AbstractTemplate template)
    {
	ArrayList children = new ArrayList();
	children.add(getOrCreateProperty(template, "declaration"));
	template.setProperty("#tree.children", children);
    }

    private TemplateTreeModel model;
}
