package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards the "canZoom" and "canZoomToFit" changes from a ZoomablePanel to the inspector. Other
 * properties are ignored.
 */
public final class ZoomPropertyListener implements PropertyChangeListener
{

	private com.talvitec.gui.SystemInspector inspector;

	private ZoomPropertyListener(com.talvitec.gui.SystemInspector inspector)
	{
		this.inspector = inspector;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent e)
	{
		switch (e.getPropertyName())
		{
			case "canZoom":
				// The new value must be a Boolean. A null value would throw here.
				inspector.updateZoom(((Boolean) e.getNewValue()).booleanValue());
				break;

			case "canZoomToFit":
				inspector.updateZoomToFit(((Boolean) e.getNewValue()).booleanValue());
				break;
		}
	}

	/**
	 * The byte argument is ignored. It only makes this constructor public beside the private one.
	 */
	public ZoomPropertyListener(com.talvitec.gui.SystemInspector inspector, byte unused)
	{
		this(inspector);
	}
}
