/*
 * Drives the verifier and test-generation tabs of one shared SystemInspector, started once for the
 * whole class. Each test writes a model into the temporary directory and loads it with open, which
 * also waits until loading and engine work have settled. It then fires actions, menus or mouse
 * events and reads results back from the query list, the status lists, exported files or the
 * model. UI reads and actions go through App.edt, and dialogs that an action raises are handled by
 * the answers passed to answering.
 */
package com.talvitec.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.talvitec.gui.App.answering;
import static com.talvitec.gui.App.choose;
import static com.talvitec.gui.App.click;
import static com.talvitec.gui.App.find;
import static com.talvitec.gui.App.press;

import com.talvitec.engine.Engine;
import com.talvitec.engine.QueryResult;
import com.talvitec.gui.verifier.QueryEditor;
import com.talvitec.gui.verifier.Verifier;
import com.talvitec.gui.yggdrasil.Yggdrasil;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.system.symbolic.SymbolicTrace;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.MenuSelectionManager;

import app.melmezo.ui.EngineTask;
import app.melmezo.ui.MultiProgressBar;
import app.melmezo.ui.PlotComposer;
import app.melmezo.ui.PlotPanel;
import app.melmezo.ui.TestCodeGenerator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The verifier and test-generation tabs, with the stand-in engine: the query list,
 * checks with traces and cancel, plots of simulate results, and the generated tests.
 */
class VerifierTest {
	/**
	 * Shared by all tests, so each test loads its own model first and does not rely on another
	 * test's state.
	 */
	private static SystemInspector si;
	private static Verifier verifier;

	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		si = App.start();
		verifier = si.verifier;
	}

	/** The end of a model with the queries given (formula, comment, ...). */
	private static String queries(String... queries) {
		StringBuilder q = new StringBuilder("<queries>");
		// Arguments come in pairs of formula and comment; an odd count makes queries[i + 1] read
		// past the end. Only formulas are escaped, with & first so the &lt; it writes is not
		// turned into &amp;lt;.
		for (int i = 0; i < queries.length; i += 2)
			q.append("<query><formula>").append(queries[i].replace("&", "&amp;").replace("<", "&lt;"))
					.append("</formula><comment>").append(queries[i + 1]).append("</comment></query>");
		// The closing </nta> is appended here, so the result is meant to replace the model's own
		// ending.
		return q + "</queries></nta>";
	}

	/** Opens the model on the tab given; returns its query list. */
	private static QueryList open(Path file, Component tab) throws Exception {
		// The verifier tab is selected while loading, and the requested tab is selected only after
		// the load call.
		App.edt(() -> {
			SystemInspector.getTabbedPane(si).setSelectedComponent(verifier);
			si.loadSystemFromUrl(file.toUri().toURL());
			SystemInspector.getTabbedPane(si).setSelectedComponent(tab);
			return null;
		});
		Document d = App.edt(si::getCurrentDocument);
		// Loading finishes later than the call returns; the editor's template belonging to the new
		// document marks it done, with a 10 second limit.
		App.waitFor(() -> si.editor.control.getTemplate() != null && si.editor.control.getTemplate().getParent() == d, 10000);
		idle();
		return d.getQueryList();
	}

	/** Waits until the engine tasks of a load and of a tab have run, so that the next load does not cut them off. */
	private static void idle() throws Exception {
		// The task is submitted from a later event-thread turn, so it comes after events already
		// queued there. The latch opens only when the engine runs this task; the wait gives up
		// after 60 seconds.
		CountDownLatch idle = new CountDownLatch(1);
		App.edt(() -> EventQueue.invokeLater(() -> si.engine.submit(new EngineTask() {
			public void run(Engine engine) {
				idle.countDown();
			}
		})));
		assertTrue(idle.await(60, TimeUnit.SECONDS));
	}

	private static QueryList open(Path file) throws Exception {
		return open(file, verifier);
	}

	/**
	 * Depth-first and recursive: a match is added before its own children, and matches nested
	 * inside other matches are included.
	 */
	private static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	private static void select(int... rows) throws Exception {
		App.edt(() -> Verifier.getQueryJList(verifier).setSelectedIndices(rows));
	}

	private static void check() throws Exception {
		answering(() -> verifier.checkQueryAction.actionPerformed(null));
	}

	/** The lines of the status list. */
	private static List<String> status() throws Exception {
		return App.edt(() -> {
			List<String> lines = new ArrayList<>();
			// Every JList in the verifier tab except the query list counts as a status list.
			for (JList<?> list : all(verifier, JList.class))
				if (list != Verifier.getQueryJList(verifier))
					for (int i = 0; i < list.getModel().getSize(); i++)
						lines.add(list.getModel().getElementAt(i).toString());
			return lines;
		});
	}

	private static void type(JTextArea area, String text) {
		// The focus event comes first, as it would when a user clicks into the field; only then is
		// the text inserted at the caret.
		area.dispatchEvent(new FocusEvent(area, FocusEvent.FOCUS_GAINED));
		area.replaceSelection(text);
	}

	private static List<String> items(ListModel<?> model) throws Exception {
		return App.edt(() -> {
			List<String> items = new ArrayList<>();
			for (int i = 0; i < model.getSize(); i++)
				items.add(model.getElementAt(i).toString());
			return items;
		});
	}

	/** Insert a query, type its formula and comment, undo; remove; save, new, open; the .q offer. */
	@Test
	void queryListEditsUndoAndFiles() throws Exception {
		// One query to begin with; row 0 is selected so the new query goes in at index 0.
		QueryList list = open(App.write(dir, "l.xml", "</nta>", queries("E<> Sender.Sent", "first")));
		QueryEditor editor = all(verifier, QueryEditor.class).get(0);
		select(0);
		App.edt(() -> {
			verifier.newQueryAction.actionPerformed(null);
			type(QueryEditor.getFormulaEditor(editor), "A[] x < 2");
			type(QueryEditor.getCommentEditor(editor), "second");
		});
		// The new query is at index 0, ahead of the loaded one, giving size 2.
		Query added = list.get(0);
		assertEquals(Arrays.asList(2, "A[] x < 2", "second"), Arrays.asList(list.size(), added.getFormula(), added.getComment()));
		// Each undo reverses one step: first the comment, then the formula, then the insertion
		// itself.
		click("Edit", "Undo");
		assertEquals(Arrays.asList("A[] x < 2", ""), Arrays.asList(added.getFormula(), added.getComment()));
		click("Edit", "Undo");
		assertEquals("", added.getFormula());
		click("Edit", "Undo");
		assertEquals(1, list.size());
		// Two redos bring back the insertion and the formula but not the comment.
		click("Edit", "Redo");
		click("Edit", "Redo");
		select(0);
		// Deleting row 0 removes the typed query; undo puts it back at index 0.
		App.edt(() -> verifier.deleteQueryAction.actionPerformed(null));
		assertEquals("E<> Sender.Sent", list.get(0).getFormula());
		click("Edit", "Undo");
		assertEquals("A[] x < 2", list.get(0).getFormula());

		Path saved = dir.resolve("saved.q");
		// The saved file keeps list order, so the typed query is written before the loaded one's
		// comment "first".
		answering(() -> App.item("Queries", "Save Queries...").doClick(0), choose(saved));
		String text = Files.readString(saved);
		assertTrue(text.indexOf("A[] x < 2") < text.indexOf("first") && text.contains("E<> Sender.Sent"), text);
		click("Queries", "New Queries");
		assertTrue(list.isBlank());
		// Opening the file after New Queries gives back both queries in saved order, so the loaded
		// one is at index 1.
		answering(() -> App.item("Queries", "Open Queries...").doClick(0), choose(saved));
		assertEquals(Arrays.asList("E<> Sender.Sent", "first"), Arrays.asList(list.get(1).getFormula(), list.get(1).getComment()));

		Path model = App.write(dir, "offer.xml");
		Files.copy(saved, dir.resolve("offer.q"));
		// A .q file next to the model with the same base name makes loading offer an import;
		// Import is pressed and that file chosen.
		answering(() -> {
			try {
				si.loadSystemFromUrl(model.toUri().toURL());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, press("Import"), choose(dir.resolve("offer.q")));
		idle();
		assertEquals("A[] x < 2", App.edt(() -> si.getCurrentDocument().getQueryList().get(0).getFormula()));
	}

	/** Cancel of a long check; the Options menu; Check with status texts; Get Trace into the simulator. */
	@Test
	void checkTraceAndCancel() throws Exception {
		// Three counters, each 0 to 499, give up to 500^3 = 125,000,000 states. a + b + c is never
		// below 0, so the search has to cover them all, and the check runs long enough to be
		// cancelled.
		Path big = Files.writeString(dir.resolve("big.xml"), "<nta><declaration>int a, b, c;</declaration><template><name>P</name>"
				+ "<location id=\"id0\" x=\"0\" y=\"0\" init=\"true\"/>"
				+ "<transition source=\"id0\" target=\"id0\"><assignment>a = (a + 1) % 500</assignment></transition>"
				+ "<transition source=\"id0\" target=\"id0\"><assignment>b = (b + 1) % 500</assignment></transition>"
				+ "<transition source=\"id0\" target=\"id0\"><assignment>c = (c + 1) % 500</assignment></transition>"
				+ "</template><system>system P;</system>" + queries("E<> a + b + c < 0", ""));
		open(big);
		select(0);
		// The progress dialog is answered once it shows "Property 1 of 1", by pressing its Cancel
		// button.
		answering(() -> verifier.checkQueryAction.actionPerformed(null),
				new App.Answer(d -> find(d, JLabel.class, "Property 1 of 1") != null, d -> find(d, AbstractButton.class, "Cancel").doClick(0)));
		assertTrue(status().contains("Verification cancelled.\n"));

		QueryList list = open(App.write(dir, "c.xml", "</nta>", queries("E<> Receiver.Done && c > 3", "", "E<> Sender.Idle && c > 3", "")));
		click("Options", "Search Order", "Depth First");
		// Options are sent as text; with Depth First the order line reads 1.
		assertEquals("order 1\ntrace 0\nlimit 0", verifier.getOptionsText());
		click("Options", "Search Order", "Breadth First");
		select(0, 1);
		check();
		assertEquals(Arrays.asList('T', 'F'), Arrays.asList(list.get(0).getResult().getResult(), list.get(1).getResult().getResult()));
		// The first verdict sits five lines from the end, and the second check's lines close the
		// list with its own verdict last.
		List<String> lines = status();
		assertEquals(Arrays.asList("Property is satisfied.", "Property is not satisfied."),
				Arrays.asList(lines.get(lines.size() - 5), lines.get(lines.size() - 1)));
		// The row renderer for query 1 should show its verdict as a label.
		Component row = App.edt(() -> Verifier.getQueryJList(verifier).getCellRenderer()
				.getListCellRendererComponent(Verifier.getQueryJList(verifier), list.get(1), 1, false, false));
		assertTrue(find((Container) row, JLabel.class, "Property is not satisfied.") != null);

		select(0);
		answering(() -> verifier.getTraceAction.actionPerformed(null), press("Yes"));
		// After Get Trace and the Yes answer, the registry holds a two-state trace whose second
		// state has process 1 in location Done.
		SymbolicTrace trace = (SymbolicTrace) si.registry.getSymbolicTrace().get();
		assertEquals(2, trace.size());
		assertEquals("Done", trace.get(1).getTarget().getLocations()[1].getName());
	}

	/**
	 * A simulate query gives a data set per expression; its plot (from the menu of its row, another row
	 * selected) and export, also with a log axis, and to a folder that is not there; the composer.
	 */
	@Test
	void plotsOfSimulateResults() throws Exception {
		// Two runs of 10 time units, each recording x and Receiver.Done; the second query is there
		// so another row can be selected.
		QueryList list = open(App.write(dir, "p.xml", "</nta>", queries("simulate 2 [<=10] { x, Receiver.Done }", "", "E<> Sender.Sent", "")));
		select(0);
		check();
		QueryResult.Data data = list.get(0).getResult().getData();
		assertEquals(Arrays.asList("x", "Receiver.Done"), data.getDataTitles());
		select(1);
		App.edt(() -> {
			JList<?> queries = Verifier.getQueryJList(verifier);
			Rectangle r = queries.getCellBounds(0, 0);
			// A button-3 press flagged as a popup trigger on row 0, while row 1 is selected, opens
			// that row's menu. The popup is then the first element of the selected menu path.
			queries.dispatchEvent(new MouseEvent(queries, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
			JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			find(popup, JMenuItem.class, "x").doClick(0);
		});
		// The plot opens in its own frame, found among the showing frames by its title.
		Frame frame = Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && f.getTitle().startsWith("simulate"))
				.findFirst().orElseThrow();
		PlotPanel plot = all(frame, PlotPanel.class).get(0);
		Path out = dir.resolve("x.txt");
		answering(() -> menu(plot, "Export data...").doClick(0), choose(out));
		List<String> lines = Files.readAllLines(out);
		// Each data set starts with a "####" title line, and each run with a "# run" line,
		// followed by time and value pairs.
		assertEquals(Arrays.asList("#### x", "# run 1 #1", "0.0 0.0"), lines.subList(0, 3));
		// The sender takes its edge before its invariant c <= 3 runs out; then x stays 1 up to 10.
		double t = Double.parseDouble(lines.get(3).split(" ")[0]);
		// With x jumping from 0 to 1 at time t, run 1 has four points: (0, 0), (t, 0), (t, 1) and
		// (10, 1); run 2 starts on the line after them.
		assertTrue(t <= 3 && lines.get(4).equals(t + " 1.0") && lines.get(5).equals("10.0 1.0"), lines.toString());
		assertEquals("# run 2 #1", lines.get(6));
		App.edt(() -> menu(plot, "Logarithmic Y axis").doClick(0));
		Path log = dir.resolve("log.txt");
		answering(() -> menu(plot, "Export data...").doClick(0), choose(log));
		// On the log axis the expected lines drop the two zero values, and the value 1 is written
		// as 0.0: (t, 1) becomes "t 0.0" and (10, 1) becomes "10.0 0.0".
		assertEquals(Arrays.asList("#### x", "# run 1 #1", t + " 0.0", "10.0 0.0"), Files.readAllLines(log).subList(0, 4));
		// The folder "none" does not exist; the message this raises is dismissed with OK, and the
		// frame is disposed afterwards.
		answering(() -> menu(plot, "Export data...").doClick(0), choose(dir.resolve("none/x.txt")), press("OK"));
		App.edt(frame::dispose);

		click("Queries", "Plots...");
		PlotComposer composer = (PlotComposer) Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof PlotComposer && f.isShowing()).findFirst().orElseThrow();
		JTree tree = all(composer, JTree.class).get(0);
		App.edt(() -> {
			// getRowCount is read again on each pass, so rows that appear through an expansion are
			// expanded too.
			for (int i = 0; i < tree.getRowCount(); i++)
				tree.expandRow(i);
			int row = 0;
			// Searches for the row labelled "run 2"; getPathForRow returns null past the last row,
			// so the loop relies on that row being there.
			while (!tree.getPathForRow(row).getLastPathComponent().toString().equals("run 2"))
				row++;
			Rectangle r = tree.getRowBounds(row);
			// Clicking that row should put a component showing "run 2" into the composer's plot
			// panel.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false));
		});
		assertTrue(find(all(composer, PlotPanel.class).get(0), Component.class, "run 2") != null);
		App.edt(composer::dispose);
	}

	private static JMenuItem menu(PlotPanel plot, String text) {
		return find(plot.getComponentPopupMenu(), JMenuItem.class, text);
	}

	/** The verification dialog's load bars: labels of a maximum past the int range, more segments than colours, a zero maximum. */
	@Test
	void progressBars() throws Exception {
		App.edt(() -> {
			// 2.1 of 4 billion shows as 525 of 1000 does: the same segment and label
			MultiProgressBar big = bar(JProgressBar.HORIZONTAL), small = bar(JProgressBar.HORIZONTAL);
			// 4,000,000,000 is above the int maximum of 2,147,483,647, and 2.1 of 4 billion is
			// 0.525, the same fraction as 525 of 1000.
			big.setMaximumValue(4000000000L);
			big.setValues(new long[] { 2100000000L });
			small.setMaximumValue(1000);
			small.setValues(new long[] { 525 });
			assertTrue(Arrays.equals(pixels(big), pixels(small)));
			MultiProgressBar many = bar(JProgressBar.HORIZONTAL);
			many.setMaximumValue(8);
			// Eight segments; the only check is that painting completes.
			many.setValues(new long[] { 1, 1, 1, 1, 1, 1, 1, 1 });
			pixels(many);
			MultiProgressBar zero = new MultiProgressBar();
			zero.setOrientation(JProgressBar.VERTICAL);
			zero.setSize(20, 212);
			zero.setValues(new long[] { 1 });
			// The maximum is set to 0 after the values, and painting must still complete.
			zero.setMaximumValue(0);
			zero.setStringPainted(true);
			pixels(zero);
		});
	}

	private static MultiProgressBar bar(int orientation) {
		MultiProgressBar bar = new MultiProgressBar();
		bar.setOrientation(orientation);
		bar.setSize(212, 20);
		bar.setStringPainted(true);
		return bar;
	}

	private static int[] pixels(MultiProgressBar bar) {
		BufferedImage image = new BufferedImage(bar.getWidth(), bar.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		bar.paint(g);
		g.dispose();
		// Returns the painted pixels row by row, width times height of them.
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	/** Rules the checks rest on: an unsupported query kind and syntax errors come back as errors with their text. */
	@Test
	void errorsAreReported() throws Exception {
		// A<> is an unsupported kind, "E<> x +" ends mid-expression, and the simulate query has no
		// time bound before its "{".
		QueryList list = open(App.write(dir, "r.xml", "</nta>", queries("A<> x == 1", "", "E<> x +", "", "simulate 2 { x }", "")));
		select(0, 1, 2);
		check();
		// Status 5 is the value every one of the three results is expected to carry.
		for (Query q : list)
			assertEquals(5, q.getResult().getStatus(), q.getFormula());
		List<String> lines = status();
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("Error: The stand-in engine supports only")), lines.toString());
		// The line after the error gives the context, here the formula being checked.
		int i = lines.lastIndexOf("Error: syntax error, unexpected end of text\n");
		assertEquals("Context: E<> x +", lines.get(i + 1));
		assertTrue(lines.contains("Error: syntax error, unexpected '{'\n"), lines.toString());
	}

	/** A missing __reach__; depth, edge and query tests, Generate All, coverage, showing a trace, test code. */
	@Test
	void testGenerationTab() throws Exception {
		Yggdrasil y = SystemInspector.getYggdrasil(si);
		// The tab may already be open from an earlier test in this class, so it is opened only
		// when missing.
		if (SystemInspector.getTabbedPane(si).indexOfComponent(y) < 0)
			click("Tools", "Test Generation");
		JList<?> traces = all(y, JList.class).get(0);
		ListModel<?> model = traces.getModel();
		// This model declares no __reach__, so adding depth tests reports that as an error; OK
		// dismisses the dialog.
		open(App.write(dir, "n.xml"), y);
		App.waitFor(() -> SystemInspector.getSystem(si).get() != null, 20000);
		answering(() -> y.addDepthAction.actionPerformed(null), press("OK"));
		assertEquals("Error... Unknown identifier: __reach__", model.getElementAt(model.getSize() - 1));

		// The second model declares __reach__ and __single__, puts the test prefix, postfix, file
		// name and extension in comments in the system section, and adds test code to an edge.
		open(App.write(dir, "g.xml", "int x;", "int x;\nint __reach__ = 0;\nint __single__ = 0;",
				"<system>", "<system>/** TEST_PREFIX\nbegin\n*/\n/** TEST_POSTFIX\nend\n*/\n/** TEST_FILENAME case- */\n/** TEST_FILEEXT .txt */\n",
				"x + 1</assignment>", "x + 1</assignment><testcode>send(\\$(x), $(x)$(c^));</testcode>", "</nta>", queries("E<> Sender.Sent", "")), y);
		App.waitFor(() -> SystemInspector.getSystem(si).get() != null, 20000);
		Document doc = App.edt(si::getCurrentDocument);
		String declaration = (String) doc.getPropertyValue("declaration");
		App.edt(() -> {
			// Depth 1 is typed into the first text field before the depth tests are added.
			all(y, JTextField.class).get(0).setText("1");
			y.addDepthAction.actionPerformed(null);
		});
		assertEquals(Arrays.asList("-- Depth --", "Trace coverage: 2/2"), items(model));
		// Generating tests must leave the declaration as it was, and the edge's assignment too.
		assertEquals(declaration, doc.getPropertyValue("declaration"));
		App.edt(() -> {
			// resetState clears the list, so only the edge section appears.
			Yggdrasil.resetState(y);
			y.addEdgeAction.actionPerformed(null);
		});
		assertEquals(Arrays.asList("-- Individual Edges --", "Trace coverage: 2/2"), items(model));
		assertEquals("x = x + 1", doc.getTemplates().get(0).getLast().getPropertyValue("assignment"));

		App.edt(() -> y.generateAction.actionPerformed(null));
		// Generate All lists the query section first, then the depth and edge sections, then the
		// total.
		assertEquals(Arrays.asList("-- Query --", "Trace coverage: 2/2", "-- Depth --", "-- Individual Edges --", "--",
				"Total Coverage: 2/2"), items(model));
		App.edt(() -> {
			traces.setSelectedIndex(1);
			// A double click on row 1 shows that trace and updates the coverage statistics.
			traces.dispatchEvent(new MouseEvent(traces, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		});
		assertTrue(Yggdrasil.getCovStatistics(y).getText().contains("Edges: 2/2 = 100%"));
		TestCodeGenerator test = (TestCodeGenerator) Yggdrasil.getTestCases(y).get(0);
		assertSame(test.trace.symbolicTrace, si.registry.getSymbolicTrace().get());
		answering(() -> y.saveTestCasesAction.actionPerformed(null), choose(dir));
		// The escaped \$(x) stays as text, while $(x) and $(c^) are filled in from the trace,
		// giving 03. Prefix and postfix wrap the code, and only one case file, numbered 000, is
		// written.
		assertEquals("begin\n\nsend($(x), 03);\n\nend", Files.readString(dir.resolve("case-000.txt")));
		assertFalse(Files.exists(dir.resolve("case-001.txt")));
	}
}
