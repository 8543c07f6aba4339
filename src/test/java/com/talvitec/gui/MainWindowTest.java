/*
 * Exercises the main window's menus on one application that is started once for the whole class.
 * Each test writes a model into a fresh temporary directory and opens it, waiting both for the
 * editor and for the engine's check. It then clicks menu paths through App's helpers, which also
 * answer the modal dialogs those items open. Results are read back from the document, the editor
 * view, the written files or the options objects. Because the window and options are shared across
 * tests, grid, snap, the preference and the study toggle are clicked back, and the plug-in test
 * removes the tab it adds.
 */
package com.talvitec.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.talvitec.gui.App.answering;
import static com.talvitec.gui.App.choose;
import static com.talvitec.gui.App.click;
import static com.talvitec.gui.App.find;
import static com.talvitec.gui.App.press;
import static com.talvitec.gui.App.type;

import com.sun.net.httpserver.HttpServer;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.plugin.Plugin;
import com.talvitec.plugin.PluginWorkspace;
import com.talvitec.plugin.Registry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.help.HelpBroker;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import app.melmezo.ui.EditorPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The menus of the main window, as a user clicks them; the modal dialogs they
 * open are answered the way a user would (a button, a typed text, a file in the chooser).
 */
class MainWindowTest {
	/**
	 * One window for all tests, set in start.
	 */
	private static SystemInspector si;

	/**
	 * A new directory per test, so tests may reuse file names without clashing.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		si = App.start();
	}

	/** Writes sync.xml (with the replacements given) as the named file and opens it. */
	private Document load(String name, String... replace) throws Exception {
		Path file = App.write(dir, name, replace);
		// Loading runs inside opening, so the method returns only after the engine has checked the
		// model and the editor shows it.
		opening(() -> App.edt(() -> {
			si.loadSystemFromUrl(file.toUri().toURL());
			return null;
		}));
		Document d = App.edt(si::getCurrentDocument);
		// Requiring the parent to be the new document keeps a template of the previous document
		// from ending the wait.
		App.waitFor(() -> editor().getTemplate() != null && editor().getTemplate().getParent() == d, 20000);
		return d;
	}

	/**
	 * Unlike Runnable, a step may throw checked exceptions.
	 */
	interface Step {
		void run() throws Exception;
	}

	/** Runs a step that opens a model and waits until the engine has checked it. */
	private static void opening(Step step) throws Exception {
		// A fresh list acts as a marker: it is stored in the problem repository before the step,
		// and the wait ends once the repository holds any other object. Identity is compared, so
		// an empty problem list from the engine still counts as a new result.
		Object checking = new ArrayList<Object>();
		App.edt(() -> SystemInspector.getProblemRepo(si).set(checking));
		step.run();
		App.waitFor(() -> SystemInspector.getProblemRepo(si).get() != checking, 20000);
	}

	private static EditorPanel editor() {
		return si.editor.control;
	}

	/**
	 * Packs a menu path into an array so it can be passed to click ahead of the dialog answers.
	 */
	private static String[] path(String... texts) {
		return texts;
	}

	private static int size(Node node) {
		int n = 0;
		for (Node c = node.getFirst(); c != null; c = c.getNext())
			n++;
		return n;
	}

	/**
	 * Walks Sender's or Receiver's children to the first Edge; the template must hold one.
	 */
	private static Edge edge(Document d, String template) {
		Node n = d.getTemplate(template).getFirst();
		while (!(n instanceof Edge))
			n = n.getNext();
		return (Edge) n;
	}

	private static String title() throws Exception {
		return App.edt(si::getTitle);
	}

	/** File > New (saving the changes first), Open (.xml, .xta), Save As .xta (with its .q file), Import Templates, Exit. */
	@Test
	void fileMenu() throws Exception {
		Document a = load("a.xml");
		// Changing the declaration makes New System ask to save, and the Save answer writes a.xml
		// before the new system replaces it.
		App.edt(() -> a.setProperty("declaration", a.getPropertyValue("declaration") + "\n// saved"));
		click(path("File", "New System"), press("Save"));
		assertTrue(Files.readString(dir.resolve("a.xml")).contains("// saved"));
		// the new system stays untitled, so that its Save does not write over a.xml
		assertNull(App.edt(() -> si.getCurrentDocument().getPropertyValue("#file")));
		assertEquals("Template", App.edt(() -> si.getCurrentDocument().getTemplates().get(0).getPropertyValue("name")));
		opening(() -> click(path("File", "Open System..."), choose(dir.resolve("a.xml"))));
		assertEquals("a.xml - TALVITEC", title());
		// Save As with an .xta name writes the text format plus a .q file beside it; Save answers
		// the dialog that follows the chooser.
		click(path("File", "Save System As..."), choose(dir.resolve("saved.xta")), press("Save"));
		assertTrue(Files.readString(dir.resolve("saved.xta")).contains("system Sender, Receiver;"));
		assertTrue(Files.exists(dir.resolve("saved.q")));
		App.waitFor(() -> si.getTitle().equals("saved.xta - TALVITEC"), 10000);
		opening(() -> click(path("File", "Open System..."), choose(dir.resolve("saved.xta")), press("Cancel")));
		assertEquals(2, App.edt(() -> si.getCurrentDocument().getTemplates().size()));
		// Importing every template of a.xml into the two-template document gives four.
		click(path("File", "Import Templates..."), choose(dir.resolve("a.xml")), press("All", "OK"));
		assertEquals(4, App.edt(() -> si.getCurrentDocument().getTemplates().size()));
		// Cancel in the exit dialog keeps the window showing, which the remaining tests need.
		click(path("File", "Exit"), press("Cancel"));
		assertTrue(si.isShowing());
	}

	/** Edit > Select All, Cut, Paste, Undo, Redo, Delete in the editor; templates; Convert Syntax. */
	@Test
	void editMenu() throws Exception {
		Document d = load("e.xml", "got = 1", "got := 1");
		AbstractTemplate sender = d.getTemplate("Sender");
		// A real robot click 5 pixels inside the view's parent gives the view keyboard focus, and
		// the wait confirms it before the Edit items act on it.
		Point corner = App.edt(() -> {
			si.toFront();
			return editor().view.getParent().getLocationOnScreen();
		});
		Robot robot = new Robot();
		robot.mouseMove(corner.x + 5, corner.y + 5);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		App.waitFor(() -> editor().view.isFocusOwner(), 10000);
		click("Edit", "Select All");
		click("Edit", "Cut");
		assertEquals(0, size(sender));
		click("Edit", "Paste");
		// Sender holds three children, so Paste restoring three and Undo leaving none show each
		// command acting on all of them.
		assertEquals(3, size(sender));
		click("Edit", "Undo");
		assertEquals(0, size(sender));
		click("Edit", "Redo");
		click("Edit", "Select All");
		click("Edit", "Delete");
		assertEquals(0, size(sender));
		// Insert adds a third template; Remove takes one away again.
		click("Edit", "Insert Template");
		assertEquals(3, d.getTemplates().size());
		click("Edit", "Remove Template");
		assertEquals(2, d.getTemplates().size());
		App.edt(() -> si.editor.selectedElement.select(d.getTemplate("Receiver")));
		click("Edit", "Insert LSC Template");
		assertTrue(d.getTemplates().stream().anyMatch(t -> t instanceof LscTemplate));
		// e.xml has Receiver's assignment written got := 1; Convert Syntax, confirmed with Yes,
		// rewrites it as got = 1.
		click(path("Edit", "Convert Syntax"), press("Yes"));
		assertEquals("got = 1", edge(d, "Receiver").getPropertyValue("assignment"));
	}

	/** View > Zoom levels, in, out, fit; each label kind, all and none; grid, snap, coarser, tighter, snapify. */
	@Test
	void viewMenu() throws Exception {
		// Moves a location from x 100 to x 103, off the grid, so Snapify has something to correct.
		Document d = load("v.xml", "x=\"100\"", "x=\"103\"");
		// Zoom levels are multiplied by the font scale; at scale 1.0, 200% gives 2.0 and Zoom Out
		// from there 1.6.
		double scale = Main.mainOptions.fontScale;
		click("View", "Zoom", "200%");
		assertEquals(2 * scale, editor().view.getZoom(), 1e-6);
		click("View", "Zoom", "Zoom Out");
		assertEquals(1.6 * scale, editor().view.getZoom(), 1e-6);
		click("View", "Zoom", "Zoom In");
		click("View", "Zoom", "25%");
		assertEquals(0.25 * scale, editor().view.getZoom(), 1e-6);
		click("View", "Zoom", "Zoom to Fit");
		// Zoom to Fit only has to leave the 25% level.
		assertNotEquals(0.25 * scale, editor().view.getZoom(), 1e-6);
		// Each menu text paired with the ViewOptions field it sets, read by reflection.
		String[][] labels = { { "Show Guards", "showGuardLabels" }, { "Show Selections", "showSelectionLabels" },
				{ "Show Synchronisations", "showSyncLabels" }, { "Show Updates", "showUpdateLabels" },
				{ "Show Invariants", "showInvariantLabels" }, { "Show Exponential Rates", "showExponentialRateLabels" },
				{ "Show Probabilities", "showProbabilityLabels" }, { "Show Comments", "showCommentsLabels" } };
		// Starting from all shown, clicking one item must turn off exactly its own field.
		click("View", "Labels", "Show All");
		for (String[] label : labels) {
			click("View", "Labels", label[0]);
			assertFalse(ViewOptions.class.getField(label[1]).getBoolean(Main.editorOptions), label[0]);
		}
		click("View", "Labels", "Show All");
		for (String[] label : labels)
			assertTrue(ViewOptions.class.getField(label[1]).getBoolean(Main.editorOptions));
		click("View", "Labels", "Hide All");
		assertFalse(Main.editorOptions.showGuardLabels || Main.editorOptions.showCommentsLabels);
		click("View", "Labels", "Show All");
		// Grid and snap are clicked twice so the shared options end as they began.
		boolean grid = Main.editorOptions.showGrid, snap = Main.editorOptions.snapToGrid;
		click("View", "Show Grid");
		click("View", "Snap to Grid");
		assertEquals(!grid, Main.editorOptions.showGrid);
		assertEquals(!snap, Main.editorOptions.snapToGrid);
		click("View", "Show Grid");
		click("View", "Snap to Grid");
		// Coarser doubles the spacing and Tighter brings it back; e.g. 10 becomes 20 and then 10.
		int spacing = editor().view.getGridSpacing();
		click("View", "Coarser Grid");
		assertEquals(2 * spacing, editor().view.getGridSpacing());
		click("View", "Tighter Grid");
		assertEquals(spacing, editor().view.getGridSpacing());
		click("View", "Snapify");
		// Reads Sender's second child as the moved location; after Snapify its x must be a
		// multiple of the spacing.
		Node sent = d.getTemplate("Sender").getFirst().getNext();
		assertEquals(0, (Integer) sent.getPropertyValue("x") % spacing);
	}

	/** Tools > Check Syntax lists a problem and marks the label; Reload System; the test-generation tab. */
	@Test
	void toolsMenu() throws Exception {
		Document d = load("t.xml");
		click("Tools", "Reload System");
		// Reload is done once a system object is stored again.
		App.waitFor(() -> SystemInspector.getSystem(si).get() != null, 20000);
		Edge edge = edge(d, "Sender");
		// An unparsable guard makes Check Syntax store a problem both in the repository and in the
		// guard property's errors list.
		App.edt(() -> edge.setProperty("guard", "x <<"));
		click("Tools", "Check Syntax");
		App.waitFor(() -> !((List<?>) SystemInspector.getProblemRepo(si).get()).isEmpty(), 20000);
		assertFalse(((List<?>) edge.getProperty("guard").getPropertyValue("errors")).isEmpty());
		JTabbedPane tabs = SystemInspector.getTabbedPane(si);
		// Test Generation toggles its tab, so two clicks check both directions from whichever
		// state the tab started in.
		boolean shown = tabs.indexOfComponent(SystemInspector.getYggdrasil(si)) >= 0;
		click("Tools", "Test Generation");
		assertEquals(!shown, tabs.indexOfComponent(SystemInspector.getYggdrasil(si)) >= 0);
		click("Tools", "Test Generation");
		assertEquals(shown, tabs.indexOfComponent(SystemInspector.getYggdrasil(si)) >= 0);
	}

	/** File > Preferences; OK saves the options, so a new start reads them back. */
	@Test
	void preferencesAreKept() throws Exception {
		// new MainOptions() reads the stored preferences, so the assertions see what OK saved
		// rather than the options in memory.
		boolean check = Main.mainOptions.checkOverlaps;
		// One answer, reused for both clicks: toggle the checkbox, then OK.
		App.Answer toggle = press("Check for overlapping elements", "OK");
		click(path("File", "Preferences..."), toggle);
		assertEquals(!check, new MainOptions().checkOverlaps);
		click(path("File", "Preferences..."), toggle);
		assertEquals(check, new MainOptions().checkOverlaps);
	}

	/** Help > Help shows the page "top"; Help > About shows the release. */
	@Test
	void helpMenu() throws Exception {
		click("Help", "Help");
		HelpBroker hb = SystemInspector.getHelpBroker(si);
		assertTrue(hb.isDisplayed());
		assertEquals("top", hb.getCurrentID().id);
		App.edt(() -> hb.setDisplayed(false));
		// A one-element array carries the dialog text out of the lambda.
		String[] about = new String[1];
		click(path("Help", "About"), new App.Answer(d -> true, d -> {
			about[0] = ((Dialog) d).getTitle() + find(d, javax.swing.JEditorPane.class, null).getText();
			find(d, AbstractButton.class, "OK").doClick(0);
		}));
		assertTrue(about[0].startsWith("About TALVITEC") && about[0].contains("TALVITEC 1.0"), about[0]);
	}

	/** The usability toggle asks for the address and id; Submit posts the model; a refusal is shown. */
	@Test
	void usabilityStudySubmitsTheModel() throws Exception {
		load("u.xml");
		// Index 0 is the server's reply text, index 1 the last request body it received.
		String[] reply = { "OK", null };
		// Port 0 lets the system pick a free port, read back below for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", x -> {
			reply[1] = new String(x.getRequestBody().readAllBytes());
			// The declared length is the reply's char count, which matches its byte count for
			// these ASCII replies.
			x.sendResponseHeaders(200, reply[0].length());
			x.getResponseBody().write(reply[0].getBytes());
			x.close();
		});
		server.start();
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/";
			// The two typed answers are the address and the id.
			click(path("Help", "Usability Study"), type(url), type("p7"));
			assertTrue(si.submitExpButton.isVisible());
			App.edt(() -> si.submitExpButton.doClick(0));
			assertTrue(reply[1].contains("id=p7") && reply[1].contains("model.xml=") && reply[1].contains("Sender"));
			// Any reply other than OK is treated as a refusal: its message dialog gets OK and the
			// submit id is cleared.
			reply[0] = "refused";
			answering(() -> si.submitExpButton.doClick(0), press("OK"));
			assertNull(SystemInspector.getSubmitId(si));
			// Clicking the toggle again ends the study and hides the submit button.
			click("Help", "Usability Study");
			assertFalse(si.submitExpButton.isVisible());
		} finally {
			// The server stops even when an assertion fails.
			server.stop(0);
		}
	}

	/** A jar in <installdir>/plugins whose manifest names a Plugin adds its workspace as a tab. */
	@Test
	void pluginAddsItsTab() throws Exception {
		// The temporary directory stands as install directory; loadPlugins is private, so it is
		// called through reflection.
		Files.createDirectories(dir.resolve("plugins"));
		jar("hello.jar", Hello.class.getName());
		// A jar without the plug-in attribute must add no tab, so the count grows by exactly one.
		jar("other.jar", null);
		Method loadPlugins = SystemInspector.class.getDeclaredMethod("loadPlugins", String.class);
		loadPlugins.setAccessible(true);
		JTabbedPane tabs = SystemInspector.getTabbedPane(si);
		int n = tabs.getTabCount();
		App.edt(() -> loadPlugins.invoke(si, dir.toString()));
		// The new tab is appended after the existing ones, at index n.
		assertEquals(n, tabs.indexOfTab("Hello"));
		assertEquals(n + 1, tabs.getTabCount());
		// Selecting the tab activates the workspace, whose label then reads active.
		App.edt(() -> tabs.setSelectedIndex(n));
		assertEquals("active", ((JLabel) ((Container) tabs.getComponentAt(n)).getComponent(0)).getText());
		App.edt(() -> {
			// Leaves the first tab selected and removes the added tab so other tests see the usual
			// tab set.
			tabs.setSelectedIndex(0);
			tabs.removeTabAt(n);
		});
	}

	private void jar(String name, String plugin) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
		if (plugin != null)
			manifest.getMainAttributes().putValue("Talvitec-Plugin", plugin);
		// Writes a jar holding only its manifest; the plug-in attribute names the class to load.
		new JarOutputStream(new FileOutputStream(dir.resolve("plugins").resolve(name).toFile()), manifest).close();
	}

	/** The plug-in of the test: one workspace, a label that tells whether it is active. */
	public static class Hello implements Plugin, PluginWorkspace {
		/**
		 * Its text shows the last setActive call: active or empty.
		 */
		private final JLabel label = new JLabel();

		public Hello(Registry registry) {
		}

		/**
		 * The plug-in serves itself as its one workspace.
		 */
		public PluginWorkspace[] getWorkspaces() { return new PluginWorkspace[] { this }; }
		public String getTitle() { return "Hello"; }
		public Icon getIcon() { return null; }
		public String getTitleToolTip() { return null; }
		public Component getComponent() { return label; }
		public int getDevelopmentIndex() { return 500; }
		public boolean getCanZoom() { return false; }
		public boolean getCanZoomToFit() { return false; }
		public double getZoom() { return 1; }
		public void setZoom(double zoom) { }
		public void zoomToFit() { }
		public void zoomIn() { }
		public void zoomOut() { }
		public void setActive(boolean active) { label.setText(active ? "active" : ""); }
	}
}
