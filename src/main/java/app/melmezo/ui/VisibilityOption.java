/*
 * A check-box menu action that shows or hides one component and keeps the check mark matched to
 * the component's visibility.
 */
package app.melmezo.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

/**
 * Contains Menu panel visibility options
 */
public final class VisibilityOption extends AbstractAction {

	private Component component;
	JCheckBoxMenuItem menuItem;
	private PlotPanel plot;

	/**
	 * Constructs a visibility menu option
	 */
	public VisibilityOption(PlotPanel plot, String s, Component component) {
		super(s);
		this.plot = plot;
		this.component = component;
		menuItem = new JCheckBoxMenuItem(this);
		// The check mark starts from the component's current visibility, so it is correct even if
		// the component was hidden beforehand.
		menuItem.setState(this.component.isVisible());
	}

	/**
	 * (En)Disables the panel visibility
	 */
	public final void actionPerformed(ActionEvent actionevent) {
		component.setVisible(!component.isVisible());
		// The check mark is read back from the component after the change, so both always agree.
		menuItem.setState(component.isVisible());
	}

}
