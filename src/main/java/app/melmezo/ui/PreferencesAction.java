/*
 * Action that opens a new preferences window for the inspector, built with the inspector's shared
 * resource bundle, each time the action fires.
 */
package app.melmezo.ui;

import com.talvitec.gui.Preferences;
import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class PreferencesAction extends AbstractAction
{
	private com.talvitec.gui.SystemInspector inspector;

	public PreferencesAction(com.talvitec.gui.SystemInspector inspector)
	{
		super();

		this.inspector = inspector;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		new Preferences(inspector, SystemInspector.getResourceBundle()).setVisible(true);
	}
}
