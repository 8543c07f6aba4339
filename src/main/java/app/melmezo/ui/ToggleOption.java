/*
 * A check-box menu action that holds one on/off flag of a plot. The check box owns the state,
 * which isChecked reads. Each click repaints the plot, so the painting code sees the new value.
 */
package app.melmezo.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * Implements "on/off" features for a menu
 */
public class ToggleOption extends AbstractAction {

	protected JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(this);
	private PlotPanel plot;

	/**
	 * Constructs an option for the menu
	 */
	public ToggleOption(PlotPanel plot, String name, boolean state) {
		super(name);
		this.plot = plot;
		menuItem.setState(state);
	}

	/**
	 * Represents the current menu
	 */
	public final JMenuItem getMenuItem() {
		return menuItem;
	}

	/**
	 * Determines whether the item selected or not
	 */
	public final boolean isChecked() {
		return menuItem.getState();
	}

	/**
	 * Sets the current status of the menu item and re-paints the component
	 */
	public void actionPerformed(ActionEvent actionevent) {
		// Swing has already flipped the check box before this runs, so setting the state to itself
		// changes nothing. The repaint is what shows the change.
		menuItem.setState(menuItem.getState());
		plot.repaint();
	}

}
