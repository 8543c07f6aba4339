/*
 * A translate tool variant that moves the selection only vertically, discarding dx, and after each
 * step lets the command grow the view if needed.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.lsc.TranslationYCommand;
import com.talvitec.model.core2.lsc.ViewWorkAround;

import java.awt.geom.Point2D;
import java.util.ArrayList;

// Translates elements in y-direction
final class TranslateYTool extends TranslateTool {
	private SelectTool owner;

	TranslateYTool(SelectTool selectTool, int index, Point2D p) {
		super(selectTool, index, p);
		this.owner = selectTool;
	}

	@Override
	final protected void createCommand(ArrayList list) {
		command = new TranslationYCommand(owner.editor.currentTemplate.getCommandManager(),
				list);
	}

	/**
	 * The view must implement ViewWorkAround; otherwise the cast throws ClassCastException.
	 */
	@Override
	final protected void moveBy(int dx, int dy) {
		((TranslationYCommand) command).move(dy);
		((TranslationYCommand) command)
				.resizeIfNecessary((ViewWorkAround) owner.editor.view);
	}
}
