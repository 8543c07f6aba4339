/*
 * Deselects the element at the pressed index when the mouse is released; drags do nothing.
 */
package app.melmezo.ui;

import java.awt.geom.Point2D;

final class DeselectTool extends ToolBase {
	private int index;

	private SelectTool owner;

	DeselectTool(SelectTool selectTool, int index) {
		super(selectTool);
		this.owner = selectTool;
		this.index = index;
	}

	@Override
	final void release(java.awt.event.MouseEvent e, Point2D p) {
		owner.editor.selection.deselect(index);
	}
}
