/*
 * Forwards canZoom and canZoomToFit property changes to the inspector's zoom controls, unboxing
 * each new value as a Boolean; other property names are ignored.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class ZoomPropertyListener implements PropertyChangeListener
{

	private com.talvitec.gui.SystemInspector inspector;

	public ZoomPropertyListener(com.talvitec.gui.SystemInspector inspector)
	{
		this.inspector = inspector;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent e)
	{
		switch (e.getPropertyName())
		{
			case "canZoom":
				// Events from ZoomablePanel's setters carry boxed Boolean values, which matches
				// this cast.
				inspector.setZoomEnabled(((Boolean) e.getNewValue()).booleanValue());
				break;

			case "canZoomToFit":
				inspector.setZoomToFitEnabled(((Boolean) e.getNewValue()).booleanValue());
				break;
		}
	}
}
