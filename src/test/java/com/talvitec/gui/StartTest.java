/*
 * Tests start-up in this JVM and the command line in a child JVM, because the command line exits.
 * startsWithNewSystem starts the window through App and reads its state on the event thread. The
 * other tests go through main, which runs Main as a separate java process and returns its exit
 * status and merged output as one string. The export tests then read the written files back from
 * the same temporary directory.
 */
package com.talvitec.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program starts with the main window and a new system in the editor; the command
 * line (--help, option errors, --export) is run in a JVM of its own, since it exits.
 */
class StartTest {
	/**
	 * Absolute path of a model resource; the export tests pass it as the last, positional
	 * argument.
	 */
	private static final String MODEL = App.data("com/talvitec/engine/sync.xml").getAbsolutePath();

	@TempDir
	Path dir;

	@Test
	void startsWithNewSystem() throws Exception {
		SystemInspector inspector = App.start();
		assertNotNull(App.edt(inspector::getCurrentDocument));
		assertEquals(SystemInspector.getEditor(inspector), App.edt(() -> SystemInspector.getCurrentTab(inspector)));
	}

	/** Runs Main with the arguments; returns its exit status followed by its output. */
	private String main(String... args) throws Exception {
		// The child uses this JVM's own java binary and class path so Main and its resources
		// resolve. Pointing the preferences root into the temporary directory keeps the child off
		// the user's stored preferences.
		List<String> command = new ArrayList<>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Djava.util.prefs.userRoot=" + dir.resolve("prefs"), Main.class.getName()));
		command.addAll(Arrays.asList(args));
		// Standard error is merged into the output so usage and error messages land in one string.
		// The output is read to its end before waitFor, so the child never blocks on a full pipe.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// For example "1 Unknown option ...": the status, a space, then the text, so startsWith("1
		// ") tests the status alone.
		return p.exitValue() + " " + out;
	}

	@Test
	void helpAndOptionErrorsPrintTheUsage() throws Exception {
		assertTrue(main("--help").contains("Usage: talvitec [options] [model]"));
		String unknown = main("--bogus");
		assertTrue(unknown.startsWith("1 ") && unknown.contains("Unknown option") && unknown.contains("Usage:"), unknown);
		assertTrue(main("--font-scale").contains("--font-scale needs a number"));
		assertTrue(main("--no-splash", "--enginePath").contains("--enginePath needs a directory"));
		assertTrue(main("a.xml", "b.xml").contains("Unexpected argument: b.xml"));
	}

	@Test
	void exportWritesOneTemplateOrTheWholeSystem() throws Exception {
		Path svg = dir.resolve("sender.svg");
		assertTrue(main("--export", "Sender", svg.toString(), MODEL).startsWith("0"));
		assertTrue(Files.readString(svg).contains("<svg"));
		// For "system", the expected files are one per template, named after the template, in the
		// folder and with the extension of the path given; all.eps names only that folder and
		// extension.
		assertTrue(main("--export", "system", dir.resolve("all.eps").toString(), MODEL).startsWith("0"));
		assertTrue(Files.readString(dir.resolve("Sender.eps")).startsWith("%!PS"));
		assertTrue(Files.readString(dir.resolve("Receiver.eps")).startsWith("%!PS"));
	}

	@Test
	void exportReportsWhatItCannotDo() throws Exception {
		String out = dir.resolve("x.svg").toString();
		String unknown = main("--export", "Nobody", out, MODEL);
		assertTrue(unknown.startsWith("1 ") && unknown.contains("No template named Nobody"), unknown);
		assertTrue(main("--export", "Sender", dir.resolve("x.pdf").toString(), MODEL).contains("is not supported"));
		assertTrue(main("--export", "Sender", out, dir.resolve("missing.xml").toString()).startsWith("1 "));
		assertTrue(main("--export", "Sender", out).contains("Give the model to export from."));
		// The parent folder "no" does not exist, so writing fails, and the message is expected to
		// name the path.
		String unwritable = main("--export", "Sender", dir.resolve("no/x.svg").toString(), MODEL);
		assertTrue(unwritable.startsWith("1 ") && unwritable.contains("no/x.svg"), unwritable);
		// None of the failed exports may leave a file behind.
		assertFalse(Files.exists(dir.resolve("x.svg")) || Files.exists(dir.resolve("x.pdf")));
	}
}
