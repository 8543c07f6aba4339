package app.melmezo.ui;

import com.talvitec.model.core2.Command;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Base of the tools that insert elements. A tool keeps its pending insert command in command; by
 * default a drag moves the new element and the release commits it.
 */
public abstract class EditTool extends EditorTool {
	private final EditorPanel editor;
	protected Command command;

	protected EditTool(EditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public boolean isEnabled() {
		return command == null;
	}

	/** Clears what the tool keeps between gestures. */
	public void reset() {
	}

	@Override
	public void deactivate() {
		if (command != null) {
			command.cancel();
			command = null;
		}
		reset();
	}

	public void mousePressed(MouseEvent event, Point2D point) {
	}

	public void mouseDragged(MouseEvent event, Point2D point) {
		if (command != null) {
			double x = point.getX(), y = point.getY();
			if (editor.isSnapping()) {
				x = editor.snap(x);
				y = editor.snap(y);
			}
			command.move((int) x, (int) y);
		}
	}

	public void mouseReleased(MouseEvent event, Point2D point) {
		if (command != null) {
			command.commit();
			command = null;
			editor.refresh();
		}
	}

	public void mouseMoved(Point2D point) {
	}

	@Override
	public void onPress(MouseEvent event, Point2D point) {
		mousePressed(event, point);
	}

	@Override
	public void onDrag(MouseEvent event, Point2D point) {
		mouseDragged(event, point);
	}

	@Override
	public void onRelease(MouseEvent event, Point2D point) {
		mouseReleased(event, point);
	}

	@Override
	public void onMove(Point2D point) {
		mouseMoved(point);
	}
}
