/*
 * Writes generated test cases into a directory the user picks, one file per case. Prefix, postfix,
 * file-name start and extension are read out of marked comments in the system text and stored on
 * the generator before parseTraces turns the test cases into code strings. Each string is then
 * written to its own numbered file.
 */
package app.melmezo.ui;

import com.talvitec.gui.yggdrasil.Yggdrasil;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.AbstractAction;

/**
 * Export test cases to the local disk.
 * 
 */
public final class ExportTestCasesAction extends AbstractAction {
	private Yggdrasil owner;

	public ExportTestCasesAction(final Yggdrasil parent) {
		super();
		owner = parent;
	}

	public final void actionPerformed(final ActionEvent event) {
		File directory;

		// A null directory ends the action without exporting anything.
		if ((directory = Yggdrasil.chooseSaveFile(owner)) == null) {
			return;
		}

        QueryVerifier generator = Yggdrasil.getTestGenerator(owner);
        ArrayList testCases = Yggdrasil.getTestCases(owner);
        String systemText = ((TalvitecSystem) generator.systemSupplier.get())
                .getDocument().getProperty("system").getValue().toString();

        generator.openDelimiter = QueryVerifier.extractBetween(systemText,
                "/** TEST_PREFIX\n", "\n*/", "");
        generator.closeDelimiter = QueryVerifier.extractBetween(systemText,
                "/** TEST_POSTFIX\n", "\n*/", "");
        generator.descriptionText = QueryVerifier.
                extractBetween(systemText, "/** TEST_FILENAME ", " */", "testcase-");
        generator.titleText = QueryVerifier.
                extractBetween(systemText, "/** TEST_FILEEXT ", " */", ".code");
        ArrayList testCodes = generator.parseTraces(testCases);

        // The index counts written files and is formatted with at least three digits: 7 gives a
        // name of descriptionText, then "007", then titleText, while 1000 gives "1000".
        int index = 0;
        for (String testCode : (ArrayList<String>) testCodes) {
            File testFile = new File(directory, generator.descriptionText +
                    String.format("%03d", index) + generator.titleText);
			try {
				PrintWriter fs;
				(fs = new PrintWriter(testFile)).print(testCode);
				fs.close();
                ++index;
			} catch (FileNotFoundException e) {
                // A file that cannot be opened stops the export with an unchecked exception, and
                // files already written stay on disk.
                throw new RuntimeException("Unable to open file for writing: " +
                        testFile.getPath() + "\nError: " + e.getMessage());
			}
		}

	}
}
