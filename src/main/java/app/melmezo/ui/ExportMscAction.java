/*
 * Action that exports the owner window's message sequence chart, passing true so only the selected
 * rows are written.
 */
package app.melmezo.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExportMscAction extends AbstractAction
{
	private SequenceWindow owner;

	ExportMscAction(SequenceWindow owner)
	{
		super();
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		owner.msc.exportMsc(true);
	}
}
