package app.melmezo.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Replaces the current system with a new, empty one once the user has saved or discarded the
 * unsaved changes.
 */
public final class NewSystemAction extends AbstractAction
{
	private com.talvitec.gui.SystemInspector inspector;

	public NewSystemAction(com.talvitec.gui.SystemInspector inspector)
	{
		super();

		this.inspector = inspector;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (inspector.confirmDiscardChanges())
		{
			inspector.newSystem();
		}
	}
}
