/*
 * Property listener that refreshes the whole owner window on every change, without looking at
 * which property changed or at its values.
 */
package app.melmezo.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PropertyRefreshListener implements PropertyChangeListener
{
	private SequenceWindow owner;

	PropertyRefreshListener(SequenceWindow owner)
	{
		this.owner = owner;
	}

	public final void propertyChange(PropertyChangeEvent arg0)
	{
		owner.refreshView();
	}
}
