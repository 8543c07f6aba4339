/*
 * When the composer window is disposed, each query node stops observing its query's result data.
 * Any node still attached to a parent is also removed through the tree model, so tree listeners
 * see the removal.
 */
package app.melmezo.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.tree.TreeNode;

final class PlotWindowCloseHandler extends WindowAdapter {
	private PlotComposer composer;
	PlotWindowCloseHandler(PlotComposer composer) {
		this.composer = composer;
	}
	public final void windowClosed(WindowEvent e) {
		Iterator itr = composer.queries.iterator();
		// Runs until the iterator is exhausted; an empty queries list returns at once.
		do {
			if (!itr.hasNext()) return;
			QueryNode node = (QueryNode)itr.next();
			node.query.getResult().getData().deleteObserver(node);
			TreeNode parent = node.getParent();
			if (parent != null) {
				node.owner.treeModel.removeNodeFromParent(node);
			}
		}
		while (true);
	}
}
