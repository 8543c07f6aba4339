/*
 * Action that posts the current editor document as XML to the submit URL held by the inspector,
 * together with a submitter id, a timestamp and any pending sanity log. A missing URL or id is
 * asked for first; blank input counts as none and cancels the submission without a message. Any
 * reply other than OK, including an exception message, is shown as an error and clears the stored
 * id, so the next submission asks for it again.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.io2.XMLWriter;
import com.talvitec.plugin.Repository;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.util.LinkedHashMap;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public final class SubmitExpAction extends AbstractAction
{
	private SystemInspector inspector;

	public SubmitExpAction(SystemInspector inspector)
	{
		super();

		this.inspector = inspector;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		String result = null;
		try
		{
			if (SystemInspector.getSubmitUrl(inspector) == null ||
			    SystemInspector.getSubmitUrl(inspector).trim().isEmpty())
			{
				SystemInspector.setSubmitUrl(inspector, JOptionPane.showInputDialog(inspector,
				SystemInspector.getResourceBundle().getString("si_submitExp_prompt_url"),
				SystemInspector.getResourceBundle().getString("si_submitExp_title"),
				JOptionPane.QUESTION_MESSAGE));
				if (SystemInspector.getSubmitUrl(inspector) != null && SystemInspector.getSubmitUrl(inspector).trim().isEmpty())
				{
					SystemInspector.setSubmitUrl(inspector, null);
				}

				if (SystemInspector.getSubmitUrl(inspector) == null)
					return;
			}

			if (SystemInspector.getSubmitId(inspector) == null ||
			    SystemInspector.getSubmitId(inspector).trim().isEmpty())
			{
				SystemInspector.setSubmitId(inspector, JOptionPane.showInputDialog(inspector, SystemInspector.getResourceBundle().
				getString("si_submitExp_prompt_id"),
				SystemInspector.getResourceBundle().getString("si_submitExp_title"),
				JOptionPane.QUESTION_MESSAGE));
				if (SystemInspector.getSubmitId(inspector) != null && SystemInspector.getSubmitId(inspector).trim().isEmpty())
				{
					SystemInspector.setSubmitId(inspector, null);
				}
				if (SystemInspector.getSubmitId(inspector) == null)
					return;
			}

			// Form fields keep this insertion order; the timestamp is in whole seconds since the
			// Unix epoch.
			LinkedHashMap<String, String> formData = new LinkedHashMap<String, String>();
			formData.put("RECORD", "r");
			formData.put("id", SystemInspector.getSubmitId(inspector));
			formData.put("timestamp", String.valueOf(Instant.now().getEpochSecond()));
			Document doc = (Document) SystemInspector.registryOf(inspector).getEditorDocument().get();
			ByteArrayOutputStream out;
			out = new ByteArrayOutputStream();
			// The XML writer visits the whole document and writes it into the in-memory buffer,
			// which is then sent as the model.xml field.
			doc.accept(new XMLWriter(out));
			formData.put("model.xml", out.toString());

			String sanityLog = null;
			Repository repo = SystemInspector.registryOf(inspector).getRepository("SanityLog");
			if (repo != null)
			{
				// The sanity log is read and cleared from its repository before the post, whether
				// or not the post succeeds; an empty or whitespace-only log is not sent.
				Object obj = repo.get();
				repo.set(null);
				if (obj != null)
				{
					sanityLog = obj.toString();
				}
			}
			if (sanityLog != null && ! sanityLog.trim().isEmpty())
			{
				formData.put("sanity.log", sanityLog);
			}

			result = SystemInspector.postExperiment(formData, SystemInspector.getSubmitUrl(inspector));
		} catch (Exception exc)
		{
			result = exc.getMessage() != null ? exc.getMessage() : exc.toString();
		}
		// A null result, as left by the early returns, shows no dialog.
		if (result != null && ! result.trim().equals("OK"))
		{
			JOptionPane.showMessageDialog(inspector, result,
			SystemInspector.getResourceBundle().getString("si_submitExp_title"),
			JOptionPane.ERROR_MESSAGE);
			SystemInspector.setSubmitId(inspector, null);
		}

	}
}
