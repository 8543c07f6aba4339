package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

/**
* Document tree model listener for property events that generate value
* changes to the model.
*/
final class PropertyTreeListener extends AbstractEventListener
{
    /**
    * Creates a new listener.
    * @param model a template tree model.
    */
    PropertyTreeListener(TemplateTreeModel model)
    {
	owner = model;
    }

    public final void propertyChanged(Property property, String name, Object oldValue, Object newValue)
    {
	Element element = property.getParent();
	Object parent = element.getParent();
	Object children[] = {element};
	// The index is looked up in the parent's child list, so the parent must already have
	// "#tree.children".
	int indices[] = {owner.getIndexOfChild(parent, element)};
	TreeModelEvent event = new TreeModelEvent(this, new TreePath(parent), indices, children);
	owner.fireTreeNodesChanged(event);
    }

    private TemplateTreeModel owner;
}
