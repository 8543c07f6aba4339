/*
 * Presents the document from a value repository as a Swing tree model. Children are not stored in
 * the model itself: each element keeps its list in a "#tree.children" property written by
 * TreeNodeBuilder. When the holder swaps documents, the visitors move the element and property
 * listeners from the old document's prototype to the new one, and the tree is rebuilt. Listener
 * callbacks then rebuild the tree or report changed nodes through the two fire methods.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Visitor;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
* A tree model for templates in the GUI editor.
*/
public final class TemplateTreeModel implements TreeModel
{
    /**
    * Creates a new tree model.
    * @param holder a document holder.
    * @param model a selection model.
    */
    public TemplateTreeModel(ValueRepository holder, DocumentSelection model)
    {
        this.holder = holder;
	this.model = model;
	// Registered before the first setDocument so that any later swap goes through the same path.
	holder.addListener(new ModelChangeListener(this));
	// Passing null skips detaching; the current document, if any, is read from the holder and
	// attached.
	setDocument(null);
    }

    /**
    * Builds the contents of the tree model.
    */
    void buildTree(Document doc)
    {
	// Rewrites every children list, then reports the whole tree from the root as changed, so JTree
	// reloads all of it.
	doc.acceptSafe(new TreeNodeBuilder(this));
	// Update tree.
	TreeModelEvent e = new TreeModelEvent(this, new TreePath(getRoot()));
	fireTreeStructureChanged(e);
    }

    //
    // TreeModel implementation.

    final EventListenerList listenerList = new EventListenerList();

    /**
     * The argument is the document to detach from; the document to attach is always read from the
     * holder again.
     */
    final void setDocument(Document doc)
    {
	if (doc != null)
	    doc.getPrototype().acceptSafe(removeVisitor);
	doc = (Document)holder.get();
	if (doc != null) {
	    doc.getPrototype().acceptSafe(buildVisitor);
	    buildTree(doc);
	}
    }

    public final Object getRoot()
    {
	// The root is the document itself, or null when the holder is empty.
	return holder.get();
    }

    private static ArrayList getChildren(Object node)
    {
	return (ArrayList)((Element)node).getPropertyValue("#tree.children");
    }

    public final boolean isLeaf(Object node)
    {
	// A node with no "#tree.children" list is a leaf and reports zero children.
	return getChildren(node) == null;
    }

    public final int getChildCount(Object node)
    {
	ArrayList list = getChildren(node);
	return (list == null) ? 0 : list.size();
    }

    public final Object getChild(Object parent, int index)
    {
	// Valid only for non-leaf parents with 0 <= index < getChildCount.
	return getChildren(parent).get(index);
    }

    public final int getIndexOfChild(Object parent, Object child)
    {
	// Returns -1 if the child is not in the parent's list.
	return getChildren(parent).indexOf(child);
    }

    public final void valueForPathChanged(TreePath path, Object newValue)
    {
	Object node = path.getLastPathComponent();
	// Edited text becomes the template's "name" property; edits to other node types are ignored.
	if (node instanceof AbstractTemplate)
	    ((Element)node).setProperty("name", newValue.toString());
    }

    public final void addTreeModelListener(TreeModelListener l)
    {
	listenerList.add(TreeModelListener.class, l);
    }

    public final void removeTreeModelListener(TreeModelListener l)
    {
	listenerList.remove(TreeModelListener.class, l);
    }

    /**
     * The listener list stores class and listener pairs, so the loop steps by two from the last
     * pair.
     */
    void fireTreeStructureChanged(TreeModelEvent e)
    {
	// Guaranteed to return a non-null array
	Object[] listeners = listenerList.getListenerList();
	// Process the listeners last to first, notifying
	// those that are interested in this event
	for (int i = listeners.length-2; i>=0; i-=2) {
	    if (listeners[i]==TreeModelListener.class) {
		((TreeModelListener)listeners[i+1]).treeStructureChanged(e);
	    }
	}
    }

    /**
     * Same pair walk as above, but for value changes to listed nodes.
     */
    void fireTreeNodesChanged(TreeModelEvent e)
    {
	Object[] listeners = listenerList.getListenerList();
	for (int i = listeners.length-2; i>=0; i-=2) {
	    if (listeners[i]==TreeModelListener.class) {
		((TreeModelListener)listeners[i+1]).treeNodesChanged(e);
	    }
	}
    }

    ValueRepository holder;
    DocumentSelection model;
    /**
     * Used to attach and detach listeners on the document prototype when documents are swapped.
     */
    private Visitor buildVisitor = new ListenerAttachVisitor(this);
    private Visitor removeVisitor = new ListenerDetachVisitor(this);

    /**
     * One shared instance of each listener serves every element and property.
     */
    EventListener elementListener = new DocumentEventListener(this);
    EventListener propertyListener = new PropertyTreeListener(this);
}
