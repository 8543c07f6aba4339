/*
 * Menu action that asks the panel's canvas to export an image, using the global display options
 * from Main and the panel's translator.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExportImageAction extends AbstractAction
{
	private BaseDisplayPanel panel;

	ExportImageAction(BaseDisplayPanel panel)
	{
		super();
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		panel.canvas.exportImage(Main.displayOptions, panel.translator);
	}
}
