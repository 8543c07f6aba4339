/*
 * Shows a document as an editable, single-selection tree whose selection stays in step with a
 * shared selection model. Tree clicks reach the model through a selection handler, and model
 * changes come back through update, which rebuilds the path to the selected element. Only template
 * nodes can be renamed in place.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
* A tree view of templates in the GUI editor.
*/
public final class TemplateTree extends JTree implements Observer
{
    /**
    * Creates a new tree view.
    * @param holder a document holder.
    * @param model a selection model.
    */
    public TemplateTree(ValueRepository holder, DocumentSelection model)
    {
	// The model registers with the holder, so later document swaps rebuild the tree without
	// further calls.
	super(new TemplateTreeModel(holder, model));
	TemplateCellRenderer renderer = new TemplateCellRenderer(this);
	setCellRenderer(renderer);
	setCellEditor(new TemplateCellEditor(this, this, renderer));
	setRowHeight(renderer.getHeight());
	setEditable(true);
	getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	setRootVisible(true);
	setInvokesStopCellEditing(true);
	// Row 0 is the document root, so its children are visible from the start.
	expandRow(0);
	putClientProperty("JTree.lineStyle", "Angled");
	addTreeSelectionListener(new TreeSelectionEditorHandler(this, model));
	// Registered so selection changes made elsewhere move the tree selection.
	model.addObserver(this);
	this.model = model;
	new TemplateTreeHelper(this);
    }

    /**
     * Builds a root-to-selection path by counting ancestors first and then filling the array from
     * the end. If the selection S has parent P under root D, the count is 3 and the path is [D, P,
     * S]. A null selection clears the tree selection.
     */
    public final void update(Observable observable, Object obj)
    {
	DocumentSelection model = this.model;
	Element sel = (Element)model.selection;
	if (sel != null) {
	    int len = 0;
	    for (Element p = sel; p != null; p = (Element)p.getParent())
		++len;
	    Object path[] = new Object[len];
	    for (int i = len - 1; i >= 0; i--) {
		path[i] = sel;
		sel = (Element)sel.getParent();
	    }
	    setSelectionPath(new TreePath(path));
	} else {
	    clearSelection();
	}
    }

    public final boolean isPathEditable(TreePath path)
    {
	// Only templates can be edited; the document and its property nodes stay read-only.
	return path.getLastPathComponent() instanceof AbstractTemplate;
    }

    private final DocumentSelection model;
}
