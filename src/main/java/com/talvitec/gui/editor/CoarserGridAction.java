/*
 * Action that reads each editor view's current grid spacing and sets it to twice that value, for
 * the control view and the lscControl view alike.
 */
package com.talvitec.gui.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Doubles the grid spacing of both graphical editors.
 */
public final class CoarserGridAction extends AbstractAction {
	private final PTEditorTrimmer trimmer;

	public CoarserGridAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Example: a spacing of 10 becomes 20.
		trimmer.control.view.setGridSpacing(2 * trimmer.control.view.getGridSpacing());
		trimmer.lscControl.view.setGridSpacing(2 * trimmer.lscControl.view.getGridSpacing());
	}
}
