/*
 * Check-box menu item that shows or hides one panel as a tab in the inspector's tabbed pane. When
 * checked it adds the panel with its title, icon and help text as the tab's tooltip, and when
 * unchecked it removes the panel. The item starts unchecked and listens to itself.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

public final class PanelMenuItem extends JCheckBoxMenuItem
	implements ActionListener
{
	private ZoomablePanel panel;
	private com.talvitec.gui.SystemInspector inspector;

	public PanelMenuItem(com.talvitec.gui.SystemInspector inspector, ZoomablePanel panel)
	{
		super(panel.getTitle(), panel.getIcon(), false);

		this.inspector = inspector;
		this.panel = panel;

		addActionListener(this);
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		setSelected(isSelected());

		if (isSelected())
		{
			SystemInspector.getTabbedPane(inspector).addTab(panel.getTitle(), panel.getIcon(), panel, panel.getHelpText());
		} else
		{
			SystemInspector.getTabbedPane(inspector).remove(panel);
		}
	}
}
