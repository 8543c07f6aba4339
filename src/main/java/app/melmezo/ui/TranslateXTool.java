/*
 * A translate tool variant that moves the selection only horizontally through a
 * TranslationXCommand, discarding the vertical part of each step.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.lsc.TranslationXCommand;

import java.awt.geom.Point2D;
import java.util.ArrayList;

// Translates elements in x-direction
final class TranslateXTool extends TranslateTool {
	private SelectTool owner;

	TranslateXTool(SelectTool selectTool, int index, Point2D p) {
		super(selectTool, index, p);
		this.owner = selectTool;
	}

	@Override
	final protected void createCommand(ArrayList list) {
		command = new TranslationXCommand(owner.editor.currentTemplate.getCommandManager(),
				list);
	}

	@Override
	final protected void moveBy(int dx, int dy) {
		((TranslationXCommand) command).move(dx);
	}
}
