/*
 * On release, clears the whole selection and then asks the select tool to select the pressed
 * element, passing true unless Shift is held.
 */
package app.melmezo.ui;

import java.awt.geom.Point2D;

final class ToggleSelectTool extends ToolBase {
	private int index;

	private SelectTool owner;

	ToggleSelectTool(SelectTool selectTool, int index) {
		super(selectTool);
		owner = selectTool;
		this.index = index;
	}

	@Override
	final void release(java.awt.event.MouseEvent e, Point2D p) {
		owner.editor.selection.deselectAll();
		owner.selectElement(index, !e.isShiftDown());
	}
}
