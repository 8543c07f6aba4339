/*
 * Contributes one workspace, the plug-in object itself, shown as a label. Each time the workspace
 * becomes active, the label is refilled with the registry's repository names. Zooming is reported
 * as unavailable, with a fixed scale of 1 and zoom methods that do nothing.
 */
package example.plugin;

import com.talvitec.plugin.Plugin;
import com.talvitec.plugin.PluginWorkspace;
import com.talvitec.plugin.Registry;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Example plug-in: one workspace tab that lists the repositories of the registry.
 */
public class HelloPlugin implements Plugin, PluginWorkspace {

	private final JLabel label = new JLabel();
	private final Registry registry;

	public HelloPlugin(Registry registry) {
		this.registry = registry;
	}

	public PluginWorkspace[] getWorkspaces() {
		return new PluginWorkspace[] { this };
	}

	public String getTitle() { return "Hello"; }
	public Icon getIcon() { return null; }
	public String getTitleToolTip() { return "Example plug-in"; }
	public Component getComponent() { return label; }
	public int getDevelopmentIndex() { return 500; }
	public boolean getCanZoom() { return false; }
	public boolean getCanZoomToFit() { return false; }
	public double getZoom() { return 1; }
	public void setZoom(double zoom) { }
	public void zoomToFit() { }
	public void zoomIn() { }
	public void zoomOut() { }

	/**
	 * Deactivation leaves the last text in place, so the label can be out of date until the next
	 * activation.
	 */
	public void setActive(boolean active) {
		if (active)
			label.setText("Repositories: " + registry.getRepositoryNames());
	}
}
