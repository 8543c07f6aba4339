package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Node;

/**
* Document tree model listener for document tree events that generate
* structural changes to the model.
*/
final class DocumentEventListener extends AbstractEventListener
{
    /**
    * Creates a new listener.
    * @param model a template tree model.
    */
    DocumentEventListener(TemplateTreeModel model)
    {
	owner = model;
    }

    public final void afterInsertion(Node parent, Node child)
    {
	DocumentSelection model = owner.model;
	// The selection is saved before the rebuild and set again after it, so an insertion does not
	// lose it.
	Object sel = model.selection;
	owner.buildTree((Document)owner.holder.get());
	owner.model.setSelection(sel);
    }

    public final void afterRemoval(Node parent, Node child)
    {
	owner.buildTree((Document)owner.holder.get());
    }

    public final void afterMove(Node parent, Node child)
    {
	owner.buildTree((Document)owner.holder.get());
    }

    private TemplateTreeModel owner;
}
