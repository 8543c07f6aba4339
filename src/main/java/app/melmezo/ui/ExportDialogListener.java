/*
 * Handles the export dialog's browse button, options button and file-type combo box by comparing
 * the event source with the owner's components. Each branch keeps the filename field in step with
 * the current export type. It passes the name through adjustFilename together with the owner's
 * properties.
 */
package app.melmezo.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

final class ExportDialogListener implements ActionListener {
    private ExportTask owner;

    /**
     * Reached only through the byte-taking constructor at the end of the class.
     */
    private ExportDialogListener(ExportTask owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == owner.browseButton) {
            // Executed by the browse button

            String tryFile = owner.getSelectedFilename();
            // A null name from getSelectedFilename leaves the field unchanged.
            if (tryFile != null) {
                // With no export type selected, the chosen name is written as it is, without
                // adjustment.
                if (owner.getExportType() != null) {
                    File file = new File(tryFile);
                    file = owner.getExportType().adjustFilename(file, owner.properties);
                    owner.filenameField.setText(file.getPath());
                } else {
                    owner.filenameField.setText(tryFile);
                }
            }
        } else if (source == owner.optionsButton) {
            // Executed by the edit options button

            JPanel optionsPanel = owner.getExportType().createOptionPanel(owner.properties);
            // Options are applied only on OK; Cancel or closing the dialog discards the panel's
            // changes, and the filename is then left alone.
            if (JOptionPane.showConfirmDialog(owner, optionsPanel, MessageFormat.format(ExportTask.bundle.getString("dlg_optionsFor"), owner.getExportType().getDescription()), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                owner.getExportType().applyChangedOptions(optionsPanel, owner.properties);

                File file = new File(owner.filenameField.getText());
                File newFile = owner.getExportType().adjustFilename(file, owner.properties);
                // The field is rewritten only when adjustment changed the name and the field is
                // enabled, so a disabled field keeps its text even if it no longer matches the
                // type.
                if (!file.equals(newFile) && owner.filenameField.isEnabled())
                    owner.filenameField.setText(newFile.toString());
            }
        } else if (source == owner.typeComboBox) {
            // Executed by the change of export file type

            owner.optionsButton.setEnabled(owner.getExportType().hasOptionPanel());

            // Changing the type re-adjusts the current field text, in the same way as after
            // editing options.
            File file = new File(owner.filenameField.getText());
            File newFile = owner.getExportType().adjustFilename(file, owner.properties);
            if (!file.equals(newFile) && owner.filenameField.isEnabled())
                owner.filenameField.setText(newFile.toString());
        }
    }

    // Package-level entry point; the byte argument is ignored
    ExportDialogListener(ExportTask owner, byte unused) {
        this(owner);
    }
}
