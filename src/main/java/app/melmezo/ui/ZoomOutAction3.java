package app.melmezo.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Zooms the panel out by one step, never below 0.25.
 */
final class ZoomOutAction3 extends AbstractAction
{
	private BaseDisplayPanel panel;

	ZoomOutAction3(BaseDisplayPanel panel)
	{
		super();
		this.panel = panel;	
	}

	public final void actionPerformed(ActionEvent evt)
	{
		panel.zoomOut();
	}
}
