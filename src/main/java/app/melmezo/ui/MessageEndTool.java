/*
 * Drags one end of a message onto an instance line. The constructor records which message and
 * which end; the first drag creates a ChangeMessageEndCommand that later drags update with the
 * pointer's x, while any instance under the pointer that could take the end is highlighted. On
 * release the end is attached and committed if the pointer is over a valid instance; otherwise the
 * command is cancelled.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.ChangeMessageEndCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;

import java.awt.geom.Point2D;

final class MessageEndTool extends ToolBase {
	private int messageIndex;
	private ChangeMessageEndCommand command;
	private boolean atSource = false;
	private SelectTool owner;

	MessageEndTool(SelectTool selectTool, int index, boolean source) {
		super(selectTool);
		owner = selectTool;
		messageIndex = index;
		atSource = source;
	}

	@Override
	final void drag(Point2D p) {
		int instance = owner.editor.view.findElementOfKind(p
				.getX(), p.getY(), LscElementType.INSTANCE);
		if (isValidEnd(instance)) {
			owner.editor.view.setSelectedIndex(instance);
		}

		if (command == null) {
			owner.editor.currentTemplate.getDocument();
			command = new ChangeMessageEndCommand(owner.editor.currentTemplate.getCommandManager(),
					(Element) owner.editor.view.getElement(messageIndex), atSource);
		}

		double x = p.getX();
		double y = p.getY();
		if (owner.editor.isSnapping()) {
			x = owner.editor.snap(x);
			y = owner.editor.snap(y);
		}

		owner.editor.view.scrollToArea(x, y, 0, 0);
		// Only the horizontal position is passed on; the snapped y serves just for scrolling.
		command.changeEnd((int) x);
	}

	/**
	 * Accepts an instance only when the message has exactly one unset end and the instance is not
	 * the end already set. For example, with source null and target B, B is rejected and any other
	 * instance is accepted, while a message with both ends set never accepts.
	 */
	private boolean isValidEnd(int instance) {
		if (instance < 0) {
			return false;
		}

		Message msg = (Message) owner.editor.view.getElement(messageIndex);
		LscElementType type = 
			(LscElementType) owner.editor.view.kindOf(instance);
		if (type != LscElementType.INSTANCE) {
			return false;
		}

		if (msg.getSource() == null) {
			if (owner.editor.view.getElement(instance) != msg.getTarget()) {
				return true;
			} else {
				return false;
			}
		} else if (msg.getTarget() == null) {
			if (owner.editor.view.getElement(instance) != msg.getSource()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	final void release(java.awt.event.MouseEvent e, Point2D p) {
		int instance = owner.editor.view.findElementOfKind(p
				.getX(), p.getY(), LscElementType.INSTANCE);

		if (instance < 0 || !isValidEnd(instance)) {
			command.cancel();
			return;
		}

		command.setFinalEnd((InstanceLine) owner.editor.view
				.getElement(instance));
		command.commit();
	}
}
