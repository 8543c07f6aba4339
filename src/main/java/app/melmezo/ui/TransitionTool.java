/*
 * Edge-drawing tool. Pressing on a location or branch point starts an InsertEdgeCommand from that
 * source. Moving or dragging then moves the loose end and highlights the target only when it is
 * valid. Releasing adds a nail over empty space, creates a new location or branch point on a final
 * click, or commits to a valid target. A right-button press during drawing cancels the edge. The
 * inherited command field is null whenever no edge is being drawn.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.InsertEdgeCommand;
import com.talvitec.model.core2.Location;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class TransitionTool extends EditTool {

	private EditorPanel editor;

	TransitionTool(EditorPanel editor) {
		super(editor);
		this.editor = editor;
	}

	@Override
	public final String getName() {
		return "select-transition-tool";
	}

	/**
	 * A location is valid if it is not the source; the source itself is valid only once the edge
	 * has a nail, which allows a self-loop. A branch point is valid only when the source is not a
	 * branch point, and a negative index is never valid.
	 */
	private boolean isValidTarget(int index) {
		if (index >= 0)
		switch ((ElementType) editor.view.kindOf(index)) {
		case LOCATION:
			if (editor.view.getElement(index) != ((InsertEdgeCommand)command).getSource())
				return true;
			if (((InsertEdgeCommand)command).hasNails())
				return true;
			break;
		case BRANCH_POINT:
			if (!(((InsertEdgeCommand)command).getSource() instanceof BranchPoint))
				return true;
		}
		return false;
	}

	private void updateDragPosition(Point2D point) {
		// An invalid target clears the highlight, so the user never sees a target that commit
		// would refuse.
		int i = editor.view.findElementOfKinds(point.getX(), point.getY(), ElementType.LOCATION, ElementType.BRANCH_POINT);
		if (isValidTarget(i))
			editor.view.setSelectedIndex(i);
		else {
			editor.view.setSelectedIndex(-1);
		}
		double x = point.getX();
		double y = point.getY();
		if (editor.isSnapping()) {
			x = editor.snap(x);
			y = editor.snap(y);
		}
		// Coordinates are snapped first and then truncated to int.
		command.move((int)x, (int)y);
	}

	@Override
	public final void mouseMoved(Point2D point) {
		if (command == null) {
			int index = editor.view.findElementOfKinds(point.getX(), point.getY(), ElementType.LOCATION, ElementType.BRANCH_POINT);
			editor.view.setSelectedIndex(index);
		} else
			updateDragPosition(point);
	}

	@Override
	public final void onPress(MouseEvent event, Point2D point) {
		int i;
		double x;
		double y;

		// With no command, a press on empty space does nothing. With a command, only the right
		// button acts, and any other press leaves the edge in progress.
		if (command == null) {
			i = editor.view.findElementOfKinds(point.getX(), point.getY(), ElementType.LOCATION, ElementType.BRANCH_POINT);
			if (i >= 0) {
				AbstractLocation location = (AbstractLocation) editor.view.getElement(i);
				x = point.getX();
				y = point.getY();
				if (editor.isSnapping()) {
					x = editor.snap(x);
					y = editor.snap(y);
				}
				command = new InsertEdgeCommand(location, (int)x, (int)y);
				editor.view.setSelectedIndex(-1);
			}

		} else
		if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			command.cancel();
			command = null;
			editor.refresh();
		}
	}

	@Override
	public final void onDrag(MouseEvent event, Point2D point) {
		if (command != null)
			updateDragPosition(point);
	}

	@Override
	public final void onRelease(MouseEvent event, Point2D point) {
		int i;
		if (command != null) {
			i = editor.view.findElementOfKinds(point.getX(), point.getY(), ElementType.LOCATION, ElementType.BRANCH_POINT);
			// A non-final click on empty space adds a nail and keeps the command open. A final
			// click there ends the edge at a new location, or at a new branch point when Ctrl is
			// held and the source is a Location.
			boolean finalClick = EditorPanel.isFinalClick(event);
			double x = point.getX();
			double y = point.getY();
			if (editor.isSnapping()) {
				x = editor.snap(x);
				y = editor.snap(y);
			}
			InsertEdgeCommand isc = (InsertEdgeCommand)command;
			if (i == -1 && !finalClick) {
				isc.addNail((int)x, (int)y);
				return;
			}
			if (i == -1 && finalClick) {
				if (event.isControlDown() && (isc.getSource() instanceof Location))
					isc.commitBranchPoint((int)x, (int)y);
				else
					isc.commitLocation((int)x, (int)y);
			} else {
				// Returning here leaves the command open, so the user can keep drawing after
				// releasing over a refused target.
				if (!isValidTarget(i))
					return;
				isc.commit((AbstractLocation) editor.view.getElement(i));
			}
			command = null;
			editor.refresh();
		}
	}
}
