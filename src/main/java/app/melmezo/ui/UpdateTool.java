/*
 * Places an update on an instance line. Pressing on an instance line or a condition creates an
 * update at the pointer's snapped height and anchors it to the pressed condition, if there is one.
 * The update is then wrapped in an InsertAnchoredElementCommand. Releasing over an update or an
 * instance commits it, and releasing anywhere else cancels it; a right-button press during the
 * command also cancels. Moving only highlights the condition or instance under the pointer.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InsertAnchoredElementCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Update;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public final class UpdateTool extends EditTool {

	private EditorPanel editor;

	public UpdateTool(EditorPanel editor) {
		super(editor);
		this.editor = editor;
	}

	@Override
	public final String getName() {
		return "select-update-tool";
	}

	@Override
	public final void mousePressed(MouseEvent event, Point2D point) {
		if (command == null) {
			int i = editor.view.findElementOfKinds(point.getX(), point.getY(), LscElementType.CONDITION, LscElementType.INSTANCE);
			if (i >= 0) {
				Element element = (Element) editor.view.getElement(i);
				InstanceLine instanceLine;
				Condition condition = null;
				double y = point.getY();
				if (editor.isSnapping()) {
					y = editor.snap(y);
				}
				if (element instanceof InstanceLine) {
					instanceLine = (InstanceLine)element;
				} else {
					// For a condition, the instance line is resolved from the pointer's position
					// within it and the update is tied to that condition; for a bare instance
					// line, condition stays null.
					instanceLine = editor.instanceLineAt((AnchoredElement)element, point);
					condition = (Condition)element;
				}
				// The cast requires the current template to be an LscTemplate.
				Update update = ((LscTemplate) editor.currentTemplate).createUpdate();
				update.setAnchoredToCondition(condition);
				update.setProperty("y", (int)y);
				command = new InsertAnchoredElementCommand(instanceLine, update);
				editor.view.setSelectedIndex(i);
			}
		} else
		if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			command.cancel();
			command = null;
			editor.refresh();
		}
	}

	@Override
	public final void mouseMoved(Point2D point) {
		int i = editor.view.findElementOfKinds(point.getX(), point.getY(), LscElementType.CONDITION, LscElementType.INSTANCE);
		editor.view.setSelectedIndex(i);
	}

	@Override
	public final void mouseReleased(MouseEvent event, Point2D point) {
		if (command != null) {
			// The release test looks for updates and instances, not conditions, unlike the press
			// test.
			int i = editor.view.findElementOfKinds(point.getX(), point.getY(), LscElementType.UPDATE, LscElementType.INSTANCE);
			if (i >= 0)
				command.commit();
			else {
				command.cancel();
			}
			command = null;
			editor.refresh();
		}
	}
}
