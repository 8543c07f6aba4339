/*
 * Lets the user pick a document file, collects its templates, shows their names in a selection
 * dialog and inserts clones of the chosen ones into the current document through its command
 * manager.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Template;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;

/**
 * Frame action for importing templates from another document.
 */
public final class ImportTemplatesAction extends AbstractAction {
    private SystemInspector inspector;

    public ImportTemplatesAction(SystemInspector i) {
        inspector = i;
    }

    @Override
    public final void actionPerformed(final ActionEvent a) {
        try {
			// The file chooser opens in the remembered import directory.
			SystemInspector.getImportFile(inspector).setDirectory(Main.getImportDir());
			if (SystemInspector.getImportFile(inspector).chooseOpen(SystemInspector.getResourceBundle().getString("si_importFrom"))) {
				// The chosen file is loaded as a separate document; only clones of its templates
				// reach the current one.
				final Document srcDocument = inspector.createTreeDocument().load(SystemInspector.getImportFile(inspector).getUrl());

				final ArrayList templs = new ArrayList();
				final ArrayList names = new ArrayList();
				// templs and names are read by the same index below, so boxnames[i] is the label
				// shown for templs.get(i).
				srcDocument.acceptSafe(new TemplateCollector(inspector, templs, names));

				// selected starts all false and is handed to the dialog; the loop then treats each
				// true entry as a chosen template.
				final boolean[] selected = new boolean[templs.size()];
				final String[] boxnames = (String[])names.toArray(new String[templs.size()]);

				try {
					// show the templates to the user in a dialog
					if (SelectionDialog.selectItems(inspector, SystemInspector.locale.getString("si_chooseTemplates"), boxnames, selected)) {
						final ArrayList commands = new ArrayList();
						for (int i = 0; i < selected.length; i++) {
							if (selected[i]) {
								// Cloning leaves the source document's template untouched before
								// the copy is imported into the current document.
								final Template copy = (Template)((AbstractTemplate)templs.get(i)).clone();
								copy.importInto(inspector.getCurrentDocument());
								// Each command targets the current document and the last element
								// returned when that command is built.
								commands.add(new InsertElementCommand(inspector.getCurrentDocument().getCommandManager(), inspector.getCurrentDocument(), inspector.getCurrentDocument().getLast(), copy));
							}
						}
						// execute command to add templates.
						inspector.getCurrentDocument().getCommandManager().execute((Command[])commands.toArray(new Command[commands.size()]));
					}
				} catch (final CloneNotSupportedException cns) { assert false; }

				// The directory is remembered whenever a file was chosen and loaded, even if the
				// selection dialog was cancelled.
				Main.setImportDir(SystemInspector.getImportFile(inspector).file.getParentFile());
			}
        } catch (final IOException e) {
            // A load failure is shown to the user as an info message.
            Main.infoError.handle(e.getMessage());
        }
    }
}
