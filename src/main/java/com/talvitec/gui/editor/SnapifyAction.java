/*
 * Reads the active editor's canvas and passes each element's integer x and y through the editor's
 * snap method. Every coordinate that changes becomes a SetPropertyCommand. The commands are then
 * run together through the template's command manager, so one undo restores all positions. Nothing
 * happens when no template is open or every coordinate is already on the grid.
 */
package com.talvitec.gui.editor;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;

import app.melmezo.ui.ChartCanvas;
import app.melmezo.ui.EditorPanel;

/**
 * Moves every element of the shown template that has a position onto the nearest grid point, as
 * one undoable step.
 */
public final class SnapifyAction extends AbstractAction {
	private final PTEditorTrimmer trimmer;

	public SnapifyAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		EditorPanel editor = trimmer.getActiveControl();
		// With no template there is no command manager to record the change.
		if (editor.currentTemplate == null)
			return;
		ChartCanvas view = editor.view;
		ArrayList<Command> commands = new ArrayList<Command>();
		Set<Object> done = new HashSet<Object>();
		for (int i = 0; i < view.getElementCount(); i++) {
			Object o = view.getElement(i);
			// An element the canvas lists more than once is handled only the first time, because
			// add returns false when the element is seen again.
			if (!(o instanceof Element) || !done.add(o))
				continue;
			Element element = (Element) o;
			for (String axis : new String[] { "x", "y" }) {
				Object value = element.getPropertyValue(axis);
				// Missing or non-integer coordinates are left as they are.
				if (value instanceof Integer) {
					int snapped = (int) editor.snap((Integer) value);
					if (snapped != (Integer) value)
						commands.add(new SetPropertyCommand(element, axis, snapped));
				}
			}
		}
		// An empty list is skipped so that no empty step lands on the undo stack.
		if (!commands.isEmpty())
			editor.currentTemplate.getCommandManager().execute(commands.toArray(new Command[0]));
	}
}
