package app.melmezo.ui;

import com.talvitec.model.core2.Element;

/**
* Document visitor detaching property listeners for template editor tree model.
*/
final class ListenerDetachVisitor extends TreeVisitorBase
{
    /**
    * Creates a new visitor.
    * @param model a template tree model.
    */
    ListenerDetachVisitor(TemplateTreeModel model)
    {
	this.model = model;
    }

    @Override
    public final void visitProperty(Element owner, String key)
    {
	owner.removeListener(model.elementListener);
	owner.getProperty(key).removeListener(model.propertyListener);
    }

    private TemplateTreeModel model;
}
