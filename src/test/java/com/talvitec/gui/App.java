package com.talvitec.gui;

import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Template;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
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

	/** Writes sync.xml of the engine tests, with the replacements given (text, new text, ...), as the named file of dir. */
	public static Path write(Path dir, String name, String... replace) throws IOException {
		String text = Files.readString(data("com/talvitec/engine/sync.xml").toPath());
		for (int i = 0; i < replace.length; i += 2)
			text = text.replace(replace[i], replace[i + 1]);
		return Files.writeString(dir.resolve(name), text);
	}

	/** Clicks the menu item reached through the texts. */
	public static void click(String... path) throws Exception {
		edt(() -> item(path).doClick(0));
	}

	/** Clicks the menu item and answers the dialogs it shows. */
	public static void click(String[] path, Answer... answers) throws Exception {
		answering(() -> item(path).doClick(0), answers);
	}

	/** A dialog's answer: which dialog it fits and what it does there. */
	public static final class Answer {
		final Predicate<Container> fits;
		final Consumer<Container> act;

		public Answer(Predicate<Container> fits, Consumer<Container> act) {
			this.fits = fits;
			this.act = act;
		}
	}

	/**
	 * Runs the action on the event thread and answers the dialogs it shows, in turn, as a user does:
	 * each answer waits for a new dialog that it fits, acts there and waits until the dialog closes.
	 */
	public static void answering(Runnable action, Answer... answers) throws Exception {
		List<Window> before = edt(() -> dialogs(List.of()));
		Throwable[] failed = new Throwable[1];
		AtomicBoolean done = new AtomicBoolean();
		Thread user = new Thread(() -> {
			try {
				for (Answer answer : answers) {
					Window[] w = new Window[1];
					waitFor(() -> (w[0] = dialogs(before).stream().filter(d -> answer.fits.test(d)).findFirst().orElse(null)) != null, 20000);
					edt(() -> answer.act.accept(w[0]));
					waitFor(() -> !w[0].isShowing(), 20000);
				}
			} catch (Throwable t) {
				failed[0] = t;
				// closes the dialogs the answers do not fit, so that the action returns
				while (!done.get()) {
					SwingUtilities.invokeLater(() -> dialogs(before).forEach(Window::dispose));
					LockSupport.parkNanos(200000000);
				}
			}
		});
		user.start();
		edt(action);
		done.set(true);
		user.join(60000);
		if (failed[0] != null)
			throw new AssertionError(failed[0]);
	}

	/** The dialogs showing, but for those given (they showed before the action). */
	private static List<Window> dialogs(List<Window> before) {
		return Arrays.stream(Window.getWindows()).filter(w -> w instanceof Dialog && w.isShowing() && !before.contains(w))
				.collect(Collectors.toList());
	}

	/** Presses the buttons in turn, in a dialog that has the first. */
	public static Answer press(String... buttons) {
		return new Answer(d -> find(d, AbstractButton.class, buttons[0]) != null,
				d -> Arrays.stream(buttons).forEach(b -> find(d, AbstractButton.class, b).doClick(0)));
	}

	/** Types the text in the dialog's text field and presses OK. */
	public static Answer type(String text) {
		return new Answer(d -> find(d, JTextField.class, null) != null, d -> {
			find(d, JTextField.class, null).setText(text);
			find(d, AbstractButton.class, "OK").doClick(0);
		});
	}

	/** Picks the file in the dialog's file chooser. */
	public static Answer choose(Path file) {
		return new Answer(d -> find(d, JFileChooser.class, null) != null, d -> {
			JFileChooser chooser = find(d, JFileChooser.class, null);
			chooser.setSelectedFile(file.toFile());
			chooser.approveSelection();
		});
	}

	/** The first component of the type in c; with a text, the first such button or label that shows it. */
	public static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())
					|| child instanceof JLabel && text.equals(((JLabel) child).getText())))
				return type.cast(child);
			T found = child instanceof Container ? find((Container) child, type, text) : null;
			if (found != null)
				return found;
		}
		return null;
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
