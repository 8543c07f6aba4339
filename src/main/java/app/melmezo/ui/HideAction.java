/*
 * Action that asks the owning window to hide a panel, identifying the panel by its title rather
 * than by the panel object.
 */
package app.melmezo.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class HideAction extends AbstractAction
{
	private BaseDisplayPanel panel;

	HideAction(BaseDisplayPanel panel)
	{
		super();
		this.panel = panel;		
	}

	public final void actionPerformed(ActionEvent evt)
	{
		panel.owner.hidePanel(panel.title);
	}
}
