/*
 * Detaches an element from the instance line it was pressed on. The constructor finds the instance
 * under the press point, and the first drag builds a RemoveAnchorCommand for the element and that
 * instance. Drags only snap and scroll the view, and release removes the anchor through the view
 * and commits.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.RemoveAnchorCommand;
import com.talvitec.model.core2.lsc.ViewWorkAround;

import java.awt.geom.Point2D;

final class RemoveAnchorTool extends ToolBase {
	private int index;

	private RemoveAnchorCommand command;

	private int instanceIndex;

	private SelectTool owner;
	
	RemoveAnchorTool(SelectTool selectTool, int index, Point2D p) {
		super(selectTool);
		this.owner = selectTool;
		this.index = index;
		instanceIndex = selectTool.editor.view.findElementOfKind(p.getX(), p
				.getY(), LscElementType.INSTANCE);
	}

	@Override
	final void drag(Point2D p) {
		if (command == null) {
			command = new RemoveAnchorCommand(owner.editor.currentTemplate.getCommandManager(),
					(Element) owner.editor.view.getElement(index),
					(InstanceLine) owner.editor.view
							.getElement(instanceIndex));
		}

		double x = p.getX();
		double y = p.getY();
		if (owner.editor.isSnapping()) {
			x = owner.editor.snap(x);
			y = owner.editor.snap(y);
		}

		// Nothing in the model changes while dragging; only the visible area follows the pointer.
		owner.editor.view.scrollToArea(x, y, 0, 0);
	}

	@Override
	final void release(java.awt.event.MouseEvent e, Point2D p) {
		command.removeAnchor((ViewWorkAround) owner.editor.view);
		command.commit();
	}
}
