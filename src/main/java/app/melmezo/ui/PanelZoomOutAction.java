/*
 * Action that zooms its panel out one step by calling zoomOut, which divides the zoom by 1.2 down
 * to a floor of 0.25.
 */
package app.melmezo.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PanelZoomOutAction extends AbstractAction
{
	private BaseDisplayPanel panel;

	PanelZoomOutAction(BaseDisplayPanel panel)
	{
		super();
		this.panel = panel;	
	}

	public final void actionPerformed(ActionEvent evt)
	{
		panel.zoomOut();
	}
}
