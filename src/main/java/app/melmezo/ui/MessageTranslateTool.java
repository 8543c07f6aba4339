/*
 * Moves message-related elements. A single selected element goes through a label command whose f
 * property is updated on release. A larger selection moves only vertically through a
 * TranslationYCommand, which may also resize the view. The constructor recomputes the x offset
 * from the anchor's position before any drag.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.TranslationMessageLabelCommand;
import com.talvitec.model.core2.lsc.TranslationYCommand;
import com.talvitec.model.core2.lsc.ViewWorkAround;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

final class MessageTranslateTool extends TranslateTool {
	private SelectTool owner;

	MessageTranslateTool(SelectTool selectTool, int index, Point2D p) {
		super(selectTool, index, p);
		this.owner = selectTool;
		Float f = (Float) anchor.getPropertyValue("f");

		int x;
		// Unless f is 10, store the element's current x as its x property
		if(f.floatValue() != 10f) {
			x = anchor.getX();
			anchor.setProperty("x", x);
		}
		else {
			x = ((Integer) anchor.getPropertyValue("x")).intValue();
		}
		
		// Replaces the offset set by the base constructor, now measured from the x just chosen.
		offsetX = p.getX() - x;
	}

	@Override
	final protected void createCommand(ArrayList list) {
		// With several elements, the anchor becomes the first one whose parent is not a Message,
		// and the offsets are reduced by its x and y; if there is no such element, the pressed
		// element stays the anchor.
		if (list.size() > 1) {
			command = new TranslationYCommand(owner.editor.currentTemplate.getCommandManager(),
					list);
			for (Iterator i = list.iterator(); i.hasNext();) {
				Element e = (Element) i.next();
				if (!(e.getParent() instanceof Message)) {
					anchor = e;
					offsetX -= ((Integer) anchor.getPropertyValue("x"))
							.intValue();
					offsetY -= ((Integer) anchor.getPropertyValue("y"))
							.intValue();
					break;
				}
			}
		} else
			command = new TranslationMessageLabelCommand(owner.editor.currentTemplate
					.getCommandManager(), list);
	}

	@Override
	final void release(java.awt.event.MouseEvent e, Point2D p) {
		// updateF is called just before commit, and only in the single-label case.
		if (command instanceof TranslationMessageLabelCommand) {
			((TranslationMessageLabelCommand) command).updateF();
			command.commit();
		} else
			super.release(e, p);
	}

	@Override
	final protected void moveBy(int dx, int dy) {
		if (command instanceof TranslationYCommand) {
			((TranslationYCommand) command).move(dy);
			((TranslationYCommand) command)
					.resizeIfNecessary((ViewWorkAround) owner.editor.view);
		} else
			super.moveBy(dx, dy);
	}
}
