/*
 * Embeds a plug-in workspace's component in a zoomable tab, centred in a BorderLayout so it fills
 * the panel, and answers every tab query from that workspace.
 */
package app.melmezo.ui;

import com.talvitec.plugin.PluginWorkspace;

import java.awt.BorderLayout;

import javax.swing.Icon;

/**
 * Tab showing the workspace of a plug-in; tab, zoom and activation calls go to the workspace.
 */
@SuppressWarnings("serial")
public final class PluginTab extends ZoomablePanel {

	private final PluginWorkspace workspace;

	public PluginTab(PluginWorkspace workspace) {
		super();
		this.workspace = workspace;
		setLayout(new BorderLayout());
		add(workspace.getComponent(), BorderLayout.CENTER);
		// The zoom flags are copied once here; this panel does not read them again, so later
		// workspace changes do not reach it.
		setCanZoom(workspace.getCanZoom());
		setCanZoomToFit(workspace.getCanZoomToFit());
	}

	@Override
	public String getTitle() {
		return workspace.getTitle();
	}

	@Override
	public Icon getIcon() {
		return workspace.getIcon();
	}

	@Override
	public String getHelpText() {
		// The tab's help text is the workspace's title tooltip.
		return workspace.getTitleToolTip();
	}

	@Override
	public int getTabIndex() {
		// The tab position comes from the workspace's development index.
		return workspace.getDevelopmentIndex();
	}

	@Override
	public void setZoom(double zoom) {
		workspace.setZoom(zoom);
	}

	@Override
	public void zoomIn() {
		workspace.zoomIn();
	}

	@Override
	public void zoomOut() {
		workspace.zoomOut();
	}

	@Override
	public void zoomToFit() {
		workspace.zoomToFit();
	}

	@Override
	public void onShow() {
		workspace.setActive(true);
	}

	@Override
	public void onHide() {
		workspace.setActive(false);
	}
}
