/*
 * Toggles a series node on or off when a click lands on its checkbox area, then reports the node
 * as changed so the tree repaints it.
 */
package app.melmezo.ui;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

final class TreeMouseHandler extends MouseAdapter {
	private PlotComposer composer;
	TreeMouseHandler(PlotComposer composer) {
		this.composer = composer;
	}
	public final void mouseClicked(MouseEvent e) {
		TreePath path = composer.tree.getPathForLocation(e.getX(), e.getY());
		if (path != null) {
			Object pathComponent = path.getLastPathComponent();
			if (pathComponent instanceof SeriesNode) {
				Rectangle br = composer.tree.getPathBounds(path);
				// The checkbox is taken to be a square at the left of the node bounds; bounds at
				// x=40 with height 18 accept clicks at x 40 to 57.
				if (e.getX() >= br.x && (e.getX() - br.x) < br.height) {
					SeriesNode node = (SeriesNode) pathComponent;
					node.setActive(!node.active);
					composer.treeModel.nodeChanged(node);
				}
			}
		}
	}
}
