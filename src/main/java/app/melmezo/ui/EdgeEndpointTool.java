/*
 * Drags the start or end handle of an edge onto a location or branch point, or frees it as a nail
 * over empty space. The constructor reads which handle was pressed and the edge. The first drag
 * creates a source or target command, and each drag then re-points the end, turns the free end
 * into a nail, or moves that nail. this.index follows whatever is being dragged so that
 * highlighting and the nail branch stay in step; release commits.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.SetEndPointCommand;
import com.talvitec.model.core2.SetSourceCommand;
import com.talvitec.model.core2.SetTargetCommand;

import java.awt.geom.Point2D;

final class EdgeEndpointTool extends ToolBase {
	private int index;

	private ElementType endpoint;

	private Edge edge;

	private SetEndPointCommand command;

	/**
	 * True when edge.getFirst() was non-null at press time; decides whether the dragged end may
	 * land on the location at the edge's other end.
	 */
	private boolean hadEndpoint;

	private SelectTool owner;

	EdgeEndpointTool(SelectTool selectTool, int index) {
		super(selectTool);
		owner = selectTool;
		this.index = index;
		this.endpoint = (ElementType) selectTool.editor.view
				.kindOf(index);
		this.edge = (Edge) selectTool.editor.view
				.getElement(this.index);
		hadEndpoint = edge.getFirst() != null;
	}

	@Override
	final void drag(Point2D p) {
		if (command == null) {
			Edge edge = (Edge) owner.editor.view
					.getElement(index);
			if (endpoint == ElementType.START)
				command = new SetSourceCommand(owner.editor.currentTemplate.getCommandManager(),
						edge);
			else
				command = new SetTargetCommand(owner.editor.currentTemplate.getCommandManager(),
						edge);
		}

		double x = p.getX();
		double y = p.getY();
		if (owner.editor.isSnapping()) {
			x = owner.editor.snap(x);
			y = owner.editor.snap(y);
		}

		owner.editor.view.scrollToArea(x, y, 0, 0);

		int index;
		if ((index = owner.editor.view
				.findElementOfKinds(x, y, ElementType.LOCATION, ElementType.BRANCH_POINT)) >= 0) {
			AbstractLocation location = (AbstractLocation) owner.editor.view
					.getElement(index);

			// Landing on the other end's location, which would form a self-loop, is ignored unless
			// hadEndpoint is set.
			if ((endpoint == ElementType.START && edge.getTarget() == location)
					|| (endpoint == ElementType.END && edge.getSource() == location))
				if (!hadEndpoint)
					return;

			// A start end may not switch between a Location and a BranchPoint, and an end may not
			// join a BranchPoint to another BranchPoint; such drops return early and leave the
			// command as it was.
			if (endpoint == ElementType.START) {
				if ((edge.getSource() instanceof Location && location instanceof BranchPoint)
						|| (edge.getSource() instanceof BranchPoint && location instanceof Location)) {
					return;
				}
			} else if (endpoint == ElementType.END) {
				if (location instanceof BranchPoint
						&& edge.getSource() instanceof BranchPoint)
					return;
			}

			command.setEndPoint(location);
			this.index = owner.editor.view.indexOfElement(
					edge, endpoint);
			owner.editor.view.setSelectedIndex(this.index);

		} else if (!owner.editor.view
				.kindOf(this.index).equals(ElementType.NAIL)) {
			Nail nail = command
					.convertToNail((int) x, (int) y);
			this.index = owner.editor.view.indexOfElement(nail,
					ElementType.NAIL);
			owner.editor.view.setSelectedIndex(this.index);

		} else
			command.moveNailTo((int) x, (int) y);
	}

	@Override
	final void release(java.awt.event.MouseEvent e, Point2D p) {
		command.commit();
	}
}
