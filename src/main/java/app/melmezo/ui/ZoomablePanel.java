/*
 * Abstract base for panels shown as tabs: subclasses must supply a title, an icon and help text.
 * They may override the zoom actions and lifecycle hooks, which do nothing here. The two zoom
 * flags are bound properties, so listeners can enable or disable zoom controls when they change.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.CommandManager;

import javax.swing.Icon;
import javax.swing.JPanel;

public abstract class ZoomablePanel extends JPanel
{
	@SuppressWarnings("unused")
	private boolean canZoom = false;
	@SuppressWarnings("unused")
	private boolean canZoomToFit = false;

    public final void setCanZoom(boolean value)
    {
        boolean old = canZoom;
        canZoom = value;
        // Component's boolean firePropertyChange sends nothing when the old and new values are
        // equal, so setting an unchanged value notifies no listener.
        firePropertyChange("canZoom", old, canZoom);
    }

    public final void setCanZoomToFit(boolean value)
    {
        boolean old = canZoomToFit;
        canZoomToFit = value;
        firePropertyChange("canZoomToFit", old, canZoomToFit);
    }

    public boolean canZoom()
    {
        return canZoom;
    }

    public boolean getCanZoomToFit()
    {
    	return canZoomToFit;
    }

    public void setZoom(@SuppressWarnings("unused") double zoom)
    {
    }

    public void zoomIn()
    {
    }

    public void zoomOut()
    {
    }

    public void zoomToFit()
    {
    }

    public abstract String getTitle();

    public int getTabIndex()
    {
        return 0;
    }

    public abstract Icon getIcon();

    public abstract String getHelpText();

    public void onLoad()
    {
    }

    public void onShow()
    {
    }

    public void onHide()
    {
    }

    public void onClose()
    {
    }

    public void onDispose()
    {
    }

    /**
     * Null by default, meaning the panel has no command manager unless a subclass returns one.
     */
    public CommandManager getCommandManager()
    {
        return null;
    }

    public void setHint(@SuppressWarnings("unused") String hint, @SuppressWarnings("unused") boolean showAlways)
    {
    }
}
