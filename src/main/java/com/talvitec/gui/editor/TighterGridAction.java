package com.talvitec.gui.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Halves the grid spacing of both graphical editors (the canvas keeps it at least GRIDMIN).
 */
public final class TighterGridAction extends AbstractAction {
	private final PTEditorTrimmer trimmer;

	public TighterGridAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		trimmer.control.view.setGridSpacing(trimmer.control.view.getGridSpacing() / 2);
		trimmer.lscControl.view.setGridSpacing(trimmer.lscControl.view.getGridSpacing() / 2);
	}
}
