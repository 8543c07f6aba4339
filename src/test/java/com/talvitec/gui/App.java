package com.talvitec.gui;

import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Template;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Starts the program once per test run, the way a user does (Main with the stand-in engine of
 * stubs/engine), with the LSC tools and the OSLC menu shown, and hands the main window to the tests.
 */
public final class App {
	private static SystemInspector inspector;

	private App() {
	}

	/** The main window, started on first use. */
	public static synchronized SystemInspector start() throws Exception {
		if (inspector == null) {
			System.setProperty("talvitec.lsc", "true");
			System.setProperty("talvitec.extra", "true");
			Main.main(new String[] { "--no-splash", "--enginePath", new File("stubs/engine/bin-Linux").getAbsolutePath() });
			waitFor(() -> find() != null, 60000);
			inspector = find();
		}
		return inspector;
	}

	private static SystemInspector find() {
		for (Frame f : Frame.getFrames())
			if (f instanceof SystemInspector && f.isShowing())
				return (SystemInspector) f;
		return null;
	}

	/** Runs on the event thread and waits for it. */
	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Computes on the event thread and returns the value. */
	public static <T> T edt(Callable<T> c) throws Exception {
		Object[] out = new Object[1];
		Exception[] err = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				out[0] = c.call();
			} catch (Exception e) {
				err[0] = e;
			}
		});
		if (err[0] != null)
			throw err[0];
		@SuppressWarnings("unchecked")
		T t = (T) out[0];
		return t;
	}

	/** Waits until the condition holds (checked on the event thread), failing after the timeout. */
	public static void waitFor(BooleanSupplier condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!edt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(50);
		}
	}

	/** A file of src/test/resources. */
	public static File data(String path) {
		return new File("src/test/resources/" + path);
	}

	/** The menu item reached from the menu bar through the texts given. */
	public static JMenuItem item(String... path) {
		MenuElement e = inspector.getJMenuBar();
		for (String text : path)
			e = Arrays.stream((e instanceof JMenu ? ((JMenu) e).getPopupMenu() : e).getSubElements())
					.filter(c -> text.equals(((JMenuItem) c).getText())).findFirst().orElseThrow();
		return (JMenuItem) e;
	}

	/** Opens editor.xml in the editor tab and returns its template once it is shown. */
	public static Template openEditorModel() throws Exception {
		PTEditorTrimmer ed = inspector.editor;
		edt(() -> {
			SystemInspector.getTabbedPane(inspector).setSelectedComponent(ed);
			inspector.loadSystemFromUrl(data("com/talvitec/gui/editor/editor.xml").toURI().toURL());
			return null;
		});
		Document d = edt(inspector::getCurrentDocument);
		waitFor(() -> ed.control.getTemplate() != null && ed.control.getTemplate().getParent() == d, 10000);
		return (Template) edt(ed.control::getTemplate);
	}
}
