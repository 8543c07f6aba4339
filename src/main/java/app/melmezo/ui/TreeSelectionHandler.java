/*
 * Shows the selected plot node's panel in the top half of the composer's split pane, keeping the
 * divider where the user left it.
 */
package app.melmezo.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class TreeSelectionHandler implements TreeSelectionListener {
	private PlotComposer composer;
	TreeSelectionHandler(PlotComposer composer) {
		this.composer = composer;
	}
	public final void valueChanged(TreeSelectionEvent e) {
		PlotNode node = (PlotNode) composer.tree.getLastSelectedPathComponent();
		// Deselection leaves the current panel in place.
		if(node == null)
			return;
		// Saved and restored so swapping the top component does not move the divider.
		int loc = composer.splitPane.getDividerLocation();
		composer.splitPane.setTopComponent(node.getComponent());
		composer.splitPane.setDividerLocation(loc);
	}
}
