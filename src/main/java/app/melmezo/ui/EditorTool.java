/*
 * Base for the editor's interaction modes. Each mode supplies a label and an enabled state, while
 * the activation, action and mouse hooks default to doing nothing, so a tool overrides only the
 * events it handles.
 */
package app.melmezo.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public abstract class EditorTool {
	public abstract String getName();

	public abstract boolean isEnabled();

	public void activate() {
	}

	public void deactivate() {
	}

	public void handleAction(ActionEvent event) {
	}

	public void onPress(MouseEvent event, Point2D point) {
	}

	public void onDrag(MouseEvent event, Point2D point) {
	}

	public void onRelease(MouseEvent event, Point2D point) {
	}

	public void onClick(MouseEvent event, Point2D point) {
	}

	public void onMove(Point2D point) {
	}

	public void onCancel() {
	}
}
