/*
 * Action for a check-box menu item that turns experiment submission on or off. Checking the item
 * asks for both the submit URL and the id every time, treating blank input as none. The submit
 * button is shown only when both are set; otherwise the item is unchecked again. Unchecking clears
 * the id but keeps the URL, and hides the button.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;

public final class SubmitExpToggleAction extends AbstractAction
{
	private SystemInspector inspector;

	public SubmitExpToggleAction(SystemInspector inspector)
	{
		super();

		this.inspector = inspector;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// The event source must be a check-box menu item, or this cast throws ClassCastException.
		JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)event.getSource();
		if (menuItem.isSelected())
		{
			SystemInspector.setSubmitUrl(inspector, JOptionPane.showInputDialog(inspector,
			SystemInspector.getResourceBundle().getString("si_submitExp_prompt_url"),
			SystemInspector.getResourceBundle().getString("si_submitExp_title"),
			JOptionPane.QUESTION_MESSAGE));
			if (SystemInspector.getSubmitUrl(inspector) != null && SystemInspector.getSubmitUrl(inspector).trim().isEmpty())
			{
				SystemInspector.setSubmitUrl(inspector, null);
			}

			SystemInspector.setSubmitId(inspector, JOptionPane.showInputDialog(inspector, SystemInspector.getResourceBundle().getString("si_submitExp_prompt_id"),
			SystemInspector.getResourceBundle().getString("si_submitExp_title"),
			JOptionPane.QUESTION_MESSAGE));
			if (SystemInspector.getSubmitId(inspector) != null && SystemInspector.getSubmitId(inspector).trim().isEmpty())
			{
				SystemInspector.setSubmitId(inspector, null);
			}

			if (SystemInspector.getSubmitUrl(inspector) != null && SystemInspector.getSubmitId(inspector) != null)
			{
				inspector.submitExpButton.setVisible(true);
			} else
			{
				menuItem.setSelected(false);
				inspector.submitExpButton.setVisible(false);
			}
		} else
		{
			SystemInspector.setSubmitId(inspector, null);
			inspector.submitExpButton.setVisible(false);
		}
	}
}
