/*
 * Copies the tree's selected node, or null when nothing is selected, into the shared document
 * selection model; TemplateTree.update handles the opposite direction.
 */
package app.melmezo.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class TreeSelectionEditorHandler implements TreeSelectionListener {
	private DocumentSelection model;
	private TemplateTree tree;
	TreeSelectionEditorHandler(TemplateTree templatetree, DocumentSelection model) {
		this.tree = templatetree;
		this.model = model;
	}
	public final void valueChanged(TreeSelectionEvent e) {
		model.setSelection(tree.getLastSelectedPathComponent());
	}
}
