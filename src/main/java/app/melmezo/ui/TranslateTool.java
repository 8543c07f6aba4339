/*
 * Moves the selected elements with the pointer while keeping the pressed element, the anchor, at a
 * fixed offset from it. The offset is fixed at press time. The first drag gathers the selection
 * into a command through createCommand, each drag turns the pointer position into a step for
 * moveBy, and release commits. Subclasses replace createCommand and moveBy to restrict the
 * direction.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.TranslationCommand;

import java.awt.geom.Point2D;
import java.util.ArrayList;

// Translates the selected elements
class TranslateTool extends ToolBase {
	/**
	 * Pointer minus anchor position at press; for example, pressing at (105, 52) on an anchor at
	 * (100, 50) gives (5, 2), so a later pointer at (130, 60) targets the anchor at (125, 58).
	 */
	protected double offsetX, offsetY;

	protected Element anchor;

	protected TranslationCommand command;
	
	private SelectTool owner;

	TranslateTool(SelectTool selectTool, int index, Point2D p) {
		super(selectTool);
		this.owner = selectTool;
		anchor = (Element) selectTool.editor.view
				.getElement(index);
		double x = p.getX();
		double y = p.getY();
		offsetX = x - ((Integer) anchor.getPropertyValue("x"))
				.intValue();
		offsetY = y - ((Integer) anchor.getPropertyValue("y"))
				.intValue();
	}
	
	@Override
	final void drag(Point2D p) {
		if (command == null) {
			ArrayList list = new ArrayList();
			int count = owner.editor.view.getElementCount();
			for (int i = 0; i < count; i++) {
				Element e = (Element) owner.editor.view
						.getElement(i);
				// Only selected elements that have both x and y properties join the command.
				if (owner.editor.selection.isSelected(i)
						&& e.getPropertyValue("x") != null
						&& e.getPropertyValue("y") != null)
					list.add(e);
			}

			createCommand(list);
		}

		double x = p.getX() - offsetX;
		double y = p.getY() - offsetY;

		if (owner.editor.isSnapping()) {
			x = (int) owner.editor.snap(x);
			y = (int) owner.editor.snap(y);
		}

		owner.editor.view.scrollToArea(x, y, 0, 0);

		// The step is measured against the anchor's current x and y properties; with the anchor at
		// (100, 50) and a target of (125, 58), the step is (25, 8).
		int dx = (int) x
				- ((Integer) anchor.getPropertyValue("x")).intValue();
		int dy = (int) y
				- ((Integer) anchor.getPropertyValue("y")).intValue();

		// A zero step skips the command, so pointer motion within one snap cell changes nothing.
		if (dx == 0 && dy == 0)
			return;

		moveBy(dx, dy);
	}

	@Override
	void release(java.awt.event.MouseEvent e, Point2D p) {
		command.commit();
	}

	/**
	 * Creates the command which moves the selected elements.
	 * 
	 * @param list
	 *            The selected elements.
	 */
	protected void createCommand(ArrayList list) {
		command = new TranslationCommand(owner.editor.currentTemplate.getCommandManager(), list);
	}

	/**
	 * Moves the selected elements.
	 * 
	 * @param dx
	 *            The x-offset.
	 * @param dy
	 *            The y-offset.
	 */
	protected void moveBy(int dx, int dy) {
		command.move(dx, dy);
	}
}
