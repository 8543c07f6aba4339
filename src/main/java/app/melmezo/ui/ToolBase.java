/*
 * Supplies no-op drag and release handlers so subclasses override only the events they use.
 */
package app.melmezo.ui;

import java.awt.geom.Point2D;

// Base for the select tool's drag handlers.
// Black hole for drag and mouse events.
class ToolBase {
	private SelectTool owner;

	ToolBase(SelectTool v) {
		owner = v;
	}

	void drag(Point2D p) {
	}

	void release(java.awt.event.MouseEvent e, Point2D p) {
	}
}
