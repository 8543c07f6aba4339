/*
 * Swing action that zooms its panel in, through zoomIn, each time it is performed; the panel is
 * fixed at construction.
 */
package app.melmezo.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Zooms the panel in by one 1.2 step.
 */
final class PanelZoomInAction extends AbstractAction
{
	private BaseDisplayPanel panel;

	PanelZoomInAction(BaseDisplayPanel panel)
	{
		super();
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		panel.zoomIn();
	}
}
