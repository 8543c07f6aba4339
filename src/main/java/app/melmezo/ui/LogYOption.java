/*
 * A check-box menu option that switches the Y axis of the plot data between a linear and a
 * logarithmic scale.
 */
package app.melmezo.ui;

import java.awt.event.ActionEvent;

final class LogYOption extends ToggleOption {

	private PlotPanel plot;

	/**
	 * Constructs a logarithmic scale option for the Y axis
	 */
	LogYOption(PlotPanel plot, String name, boolean mode) {
		super(plot, name, false);
		this.plot = plot;
	}

	/**
	 * Represents the chart in a logarithmic scale on the Y axis
	 */
	public final void actionPerformed(ActionEvent e) {
		// The data gets the new state before the superclass repaints, so the repaint draws with
		// the new scale.
		plot.data.setLogY(menuItem.getState());
		super.actionPerformed(e);
	}

}
