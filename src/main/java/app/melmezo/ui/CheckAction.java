package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Does nothing while the engine is idle. Otherwise it stops the verifier and refreshes the UI to
 * show the stopped state.
 */
public final class CheckAction extends AbstractAction
{
	private com.talvitec.gui.SystemInspector inspector;

	public CheckAction(com.talvitec.gui.SystemInspector inspector)
	{
		super();

		this.inspector = inspector;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (inspector.isEngineBusy())
		{
			SystemInspector.getVerifier(inspector).stop();
			inspector.updateUi();
		}
	}
}
