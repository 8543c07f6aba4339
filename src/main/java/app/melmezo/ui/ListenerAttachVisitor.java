package app.melmezo.ui;

import com.talvitec.model.core2.Element;

/**
* Document visitor attaching property listeners for template editor tree model.
*/
final class ListenerAttachVisitor extends TreeVisitorBase
{
    /**
    * Creates a new visitor.
    * @param model a template tree model.
    */
    ListenerAttachVisitor(TemplateTreeModel model)
    {
	this.model = model;
    }

    @Override
    public final void visitProperty(Element owner, String key)
    {
	// Adding the listener once per property may register it on the same owner more than once.
	owner.addListener(model.elementListener);
	owner.getProperty(key).addListener(model.propertyListener);
    }

    private TemplateTreeModel model;
}
