package com.talvitec.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.talvitec.gui.App.answering;
import static com.talvitec.gui.App.choose;
import static com.talvitec.gui.App.find;

import app.melmezo.ui.ElementType;
import app.melmezo.ui.EngineTask;
import app.melmezo.ui.MapBasedView;
import app.melmezo.ui.SimulationState;
import app.melmezo.ui.ProcessPanel;
import app.melmezo.ui.TracePanel;

import com.talvitec.engine.Engine;
import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.concrete.ConcreteTransition;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The simulators with the stand-in engine: the symbolic simulator (steps, moving along the trace,
 * replay, random run, mark visited), its .xtr traces, and the concrete simulator (a transition
 * and a delay, the Gantt chart). The model is sync.xml with a clock guard on go! and the
 * invariant c <= 2 on Sent, so go! can be taken at delays 1 to 2.
 */
class SimulatorTest {
	private static SystemInspector si;
	private static SymbolicSimulator sym;
	private static ConcreteSimulator con;

	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception {
		si = App.start();
		sym = SystemInspector.getSimulator(si);
		con = SystemInspector.getConcreteSimulator(si);
	}

	/** Leaves the window on the editor tab, where it starts. */
	@AfterAll
	static void editor() throws Exception {
		App.edt(() -> SystemInspector.getTabbedPane(si).setSelectedComponent(SystemInspector.getEditor(si)));
	}

	/**
	 * Opens the model on the given tab as File > Open does after its chooser, once the engine has
	 * answered what was asked of it before, and waits for the new system.
	 */
	private static void open(Component tab, String... more) throws Exception {
		Path file = App.write(dir, "clocks.xml", Stream.concat(Stream.of("x &lt; 2", "x &lt; 2 &amp;&amp; c &gt;= 1",
				"<name>Sent</name>", "<name>Sent</name><invariant>c &lt;= 2</invariant>"), Stream.of(more)).toArray(String[]::new));
		CountDownLatch idle = new CountDownLatch(1);
		si.engine.submit(new EngineTask() {
			@Override
			public void run(Engine engine) {
				idle.countDown();
			}
		});
		assertTrue(idle.await(20, TimeUnit.SECONDS));
		synchronized (si.engine) {
		}
		Object old = App.edt(() -> {
			Object system = SystemInspector.getSystem(si).get();
			si.loadSystemFromUrl(file.toUri().toURL());
			JTabbedPane tabs = SystemInspector.getTabbedPane(si);
			if (tabs.getSelectedComponent() == tab)
				SwingUtilities.invokeLater(() -> SystemInspector.submitIfNeeded(si));
			tabs.setSelectedComponent(tab);
			return system;
		});
		App.waitFor(() -> SystemInspector.getSystem(si).get() != null && SystemInspector.getSystem(si).get() != old, 20000);
	}

	/** True when the state is one of the system shown. */
	private static boolean current(Object state) {
		TalvitecSystem system = (TalvitecSystem) SystemInspector.getSystem(si).get();
		return state != null && system != null && ((SystemState) state).getLocations()[0].getProcess() == system.getProcess(0);
	}

	/** Opens the model on the symbolic tab and waits for the initial state and its one choice. */
	private static ListModel<?> symbolic(String... more) throws Exception {
		open(sym, more);
		ListModel<?> trace = SymbolicSimulator.getTraceModel(sym);
		App.waitFor(() -> trace.getSize() == 1 && current(trace.getElementAt(0))
				&& SymbolicSimulator.getTransitionListModel(sym).getSize() == 1 && sym.stepAction.isEnabled(), 20000);
		return trace;
	}

	private static int row() throws Exception {
		return App.edt(() -> SymbolicSimulator.getCurrentStepIndex(sym));
	}

	private static List<String> rows(ListModel<?> model) throws Exception {
		return App.edt(() -> {
			List<String> rows = new ArrayList<>();
			for (int i = 0; i < model.getSize(); i++)
				rows.add(i % 2 == 0 ? ((SystemState) model.getElementAt(i)).traceFormat()
						: ((AbstractTransition) model.getElementAt(i)).getTransitionDescription());
			return rows;
		});
	}

	/** The constraints the variables view lists. */
	private static List<String> constraints() throws Exception {
		return App.edt(() -> {
			TreeModel m = SymbolicSimulator.getVariableTree(sym).getModel();
			Object node = m.getChild(m.getRoot(), m.getChildCount(m.getRoot()) - 1);
			List<String> texts = new ArrayList<>();
			for (int i = 0; i < m.getChildCount(node); i++)
				texts.add(m.getChild(node, i).toString());
			return texts;
		});
	}

	/** The added (+) and removed (-) row ranges the list model reports from now on. */
	private static List<String> events(ListModel<?> model) throws Exception {
		List<String> events = new ArrayList<>();
		App.edt(() -> model.addListDataListener(new ListDataListener() {
			@Override
			public void intervalAdded(ListDataEvent e) {
				events.add("+" + e.getIndex0() + ".." + e.getIndex1());
			}

			@Override
			public void intervalRemoved(ListDataEvent e) {
				events.add("-" + e.getIndex0() + ".." + e.getIndex1());
			}

			@Override
			public void contentsChanged(ListDataEvent e) {
			}
		}));
		return events;
	}

	/**
	 * Symbolic states carry their clock zone: Idle's edge to Late, guarded c > 3 against Idle's
	 * invariant c <= 3, is not offered (symbolic() waits for the one choice), and the variables
	 * view lists the bounds of each state as the step is taken.
	 */
	@Test
	void clockBoundsDecideTheSymbolicSteps() throws Exception {
		ListModel<?> trace = symbolic("    <transition source=\"id0\" target=\"id1\">",
				"<location id=\"id9\" x=\"100\" y=\"100\"><name>Late</name></location><transition source=\"id0\" target=\"id9\">"
						+ "<guard>c &gt; 3</guard></transition><transition source=\"id0\" target=\"id1\">");
		assertEquals(Arrays.asList("c >= 0", "c <= 3"), constraints());
		App.edt(() -> sym.stepAction.actionPerformed(null));
		App.waitFor(() -> trace.getSize() == 3, 20000);
		assertEquals(Arrays.asList("c >= 1", "c <= 2"), constraints());
	}

	@Test
	void symbolicStepAndMovesAlongTheTrace() throws Exception {
		App.edt(() -> SystemInspector.getTabbedPane(si).setSelectedComponent(SystemInspector.getEditor(si)));
		assertFalse(App.edt(si.viewProcessesAction::isEnabled));
		ListModel<?> trace = symbolic();
		assertTrue(App.edt(si.viewProcessesAction::isEnabled));
		ProcessPanel sender = SymbolicSimulator.getProcessPanels(sym)[0];
		// the panels show the labels too
		assertTrue(App.edt(() -> {
			for (int i = 0; i < sender.canvas.getElementList().count; i++)
				if (sender.canvas.getElementList().kindAt(i) == ElementType.STATENAME)
					return true;
			return false;
		}));
		App.edt(() -> sym.stepAction.actionPerformed(null));
		App.waitFor(() -> trace.getSize() == 3, 20000);
		assertEquals(Arrays.asList("Idle", "Wait", "Sent", "Done"), App.edt(() -> {
			List<String> names = new ArrayList<>();
			for (int i = 0; i < 3; i += 2)
				for (SystemLocation l : ((SystemState) trace.getElementAt(i)).getLocations())
					names.add(l.getName());
			return names;
		}));
		assertEquals(2, row());
		for (Object[] move : new Object[][] { { sym.prevAction, 1 }, { sym.firstAction, 0 }, { sym.nextAction, 1 }, { sym.lastAction, 2 } }) {
			App.edt(() -> ((Action) move[0]).actionPerformed(null));
			assertEquals(move[1], row());
		}
	}

	/**
	 * The trace list reports the rows a step adds and, taken again from an earlier row, the rows
	 * it replaces; a trace replaced by none empties the list.
	 */
	@Test
	void symbolicTraceListReportsTheRowsItChanges() throws Exception {
		ListModel<?> trace = symbolic();
		List<String> events = events(trace);
		App.edt(() -> sym.stepAction.actionPerformed(null));
		App.waitFor(() -> trace.getSize() == 3, 20000);
		App.edt(() -> sym.prevAction.actionPerformed(null));
		App.waitFor(() -> sym.stepAction.isEnabled(), 20000);
		answering(() -> sym.stepAction.actionPerformed(null), App.press("Yes"));
		App.waitFor(() -> SymbolicSimulator.getCurrentStepIndex(sym) == 2, 20000);
		assertEquals(Arrays.asList("+1..2", "-1..2", "+1..2"), events);

		App.edt(() -> SymbolicSimulator.getTraceRepository(sym).set(null));
		assertEquals(0, (int) App.edt(trace::getSize));
	}

	@Test
	void replayAndRandomRunStopAtTheEnd() throws Exception {
		ListModel<?> trace = symbolic();
		App.edt(() -> sym.randomAction.actionPerformed(null));
		App.waitFor(() -> trace.getSize() == 3 && SymbolicSimulator.getAnimator(sym) == null, 20000);
		App.edt(() -> sym.firstAction.actionPerformed(null));
		App.edt(() -> sym.replayAction.actionPerformed(null));
		App.waitFor(() -> SymbolicSimulator.getAnimator(sym) == null, 20000);
		assertEquals(2, row());
	}

	/** Mark visited counts the locations and edges of the steps up to the selected row. */
	@Test
	void markVisitedCountsTheStepsUpToTheSelectedRow() throws Exception {
		ListModel<?> trace = symbolic();
		App.edt(() -> sym.stepAction.actionPerformed(null));
		App.waitFor(() -> trace.getSize() == 3, 20000);
		MapBasedView sender = (MapBasedView) SymbolicSimulator.getProcessPanels(sym)[0].canvas;
		try {
			App.edt(() -> {
				si.markVisited.setSelected(true);
				sym.markVisitedAction.actionPerformed(null);
			});
			assertEquals(Arrays.asList(2, 1), App.edt(() -> Arrays.asList(sender.getLocationIndices().size(), sender.getEdgeIndices().size())));
			App.edt(() -> sym.firstAction.actionPerformed(null));
			App.waitFor(() -> sender.getEdgeIndices().isEmpty() && sender.getLocationIndices().size() == 1, 20000);
		} finally {
			App.edt(() -> {
				si.markVisited.setSelected(false);
				sym.markVisitedAction.actionPerformed(null);
			});
		}
	}

	@Test
	void traceIsSavedAndOpenedAgain() throws Exception {
		ListModel<?> trace = symbolic();
		App.edt(() -> sym.stepAction.actionPerformed(null));
		App.waitFor(() -> trace.getSize() == 3, 20000);
		List<String> rows = rows(trace);
		Path file = dir.resolve("t.xtr");
		answering(() -> sym.saveTraceAction.actionPerformed(null), choose(file));
		assertEquals(4, Files.readAllLines(file).size());
		App.edt(() -> sym.firstAction.actionPerformed(null));
		answering(() -> sym.loadTraceAction.actionPerformed(null), choose(file));
		App.waitFor(() -> trace.getSize() == 3 && SymbolicSimulator.getCurrentStepIndex(sym) == 2, 20000);
		assertEquals(rows, rows(trace));

		// A file that is no trace of the system is refused with a message.
		Path bad = Files.writeString(dir.resolve("bad.xtr"), "S 1 2\n.\n");
		String[] message = new String[1];
		answering(() -> sym.loadTraceAction.actionPerformed(null), choose(bad),
				new App.Answer(d -> find(d, JOptionPane.class, null) != null, d -> {
					message[0] = find(d, JTextArea.class, null).getText();
					d.setVisible(false);
				}));
		assertTrue(message[0].contains("not a valid trace"), message[0]);
		assertEquals(rows, rows(trace));
	}

	@Test
	void concreteStepWithADelay() throws Exception {
		open(con);
		SimulationState choices = ConcreteSimulator.getChoiceViewModel(con);
		App.waitFor(() -> current(ConcreteSimulator.getCurrentState(con)) && choices.transitions.length == 1, 20000);
		ConcreteTransition go = choices.transitions[0];
		// the target's invariant c <= 2 ends the delays that can be chosen
		assertEquals(Arrays.asList("1", "2"), Arrays.asList(go.getStartSelect().toString(), go.getEndSelect().toString()));
		App.edt(() -> {
			choices.setSelectedIndex(0);
			con.setDelay(new BigDecimal("1.5"));
			con.fireTransitionAction.actionPerformed(null);
		});
		ListModel<?> trace = ConcreteSimulator.getTraceModelOf(con);
		App.waitFor(() -> trace.getSize() == 3, 20000);
		ConcreteState state = App.edt(() -> ConcreteSimulator.getCurrentState(con));
		assertEquals(0, new BigDecimal("1.5").compareTo(state.getTime()));
		assertEquals(0, new BigDecimal("1.5").compareTo(state.getClocks()[1]));
		GanttChart chart = App.edt(con.ganttViewModel::getCurrentChart);
		assertEquals("Sender", chart.getRow(0).label);
		assertEquals("0 .. 1.5", chart.getRow(0).getFromNum(0).toString());

		// Back at the start the transition taken from there is selected again.
		App.edt(() -> con.firstAction.actionPerformed(null));
		App.waitFor(() -> choices.transitions.length == 1 && choices.selectedIndex == 0, 20000);
		App.edt(() -> con.nextAction.actionPerformed(null));
		assertEquals(1, App.edt(con::getSelectedTraceIndex));

		// A delay after which the target's invariant fails is refused by the engine.
		TalvitecSystem system = (TalvitecSystem) App.edt(() -> SystemInspector.getSystem(si).get());
		ConcreteState initial = (ConcreteState) App.edt(() -> trace.getElementAt(0));
		String error = App.edt(() -> si.engine.getConcreteSuccessor(system, initial, go.getEdges(), BigDecimal.ZERO,
				new BigDecimal("2.5")).getException().getMessage());
		assertTrue(error.contains("cannot be taken after this delay"), error);
	}

	/**
	 * Seeking to the time of a state in the middle of the trace, or past the last one, selects
	 * that state; a trace loaded in place of it (as the verifier loads one) reports the old rows
	 * removed and its own added. Sent gets a loop, so that two steps can be taken.
	 */
	@Test
	void concreteSeekToAStateTimeAndTraceReplaced() throws Exception {
		open(con, "<transition source=\"id0\" target=\"id1\">",
				"<transition source=\"id1\" target=\"id1\"></transition><transition source=\"id0\" target=\"id1\">");
		SimulationState choices = ConcreteSimulator.getChoiceViewModel(con);
		ListModel<?> trace = ConcreteSimulator.getTraceModelOf(con);
		for (String delay : new String[] { "1", "0.5" }) {
			App.waitFor(() -> current(ConcreteSimulator.getCurrentState(con)) && choices.transitions.length == 1, 20000);
			int size = App.edt(trace::getSize);
			App.edt(() -> {
				choices.setSelectedIndex(0);
				con.setDelay(new BigDecimal(delay));
				con.fireTransitionAction.actionPerformed(null);
			});
			App.waitFor(() -> trace.getSize() == size + 2, 20000);
		}
		App.edt(() -> con.seekToTime(new BigDecimal(2)));
		assertEquals(4, (int) App.edt(con::getSelectedTraceIndex));
		assertEquals(0, new BigDecimal("0.5").compareTo(App.edt(con::getDelay)));
		App.edt(() -> con.seekToTime(BigDecimal.ONE));
		assertEquals(2, (int) App.edt(con::getSelectedTraceIndex));
		assertEquals(0, BigDecimal.ZERO.compareTo(App.edt(con::getDelay)));

		List<String> events = events(trace);
		App.edt(() -> {
			ConcreteTrace shorter = new ConcreteTrace();
			shorter.add(ConcreteSimulator.getTraceModelOf(con).getRecord(0));
			shorter.add(ConcreteSimulator.getTraceModelOf(con).getRecord(2));
			si.registry.getConcreteTrace().set(shorter);
		});
		assertEquals(Arrays.asList("-0..4", "+0..2"), events);
		assertEquals(2, (int) App.edt(con::getSelectedTraceIndex));
	}

	/**
	 * A click on the timeline left of go!'s strict start 1, or right of its strict end 2, picks
	 * the midpoint 1.5.
	 */
	@Test
	void concreteClickOutsideAStrictIntervalTakesItsMidpoint() throws Exception {
		open(con, "c &gt;= 1", "c &gt; 1", "c &lt;= 2", "c &lt; 2");
		SimulationState choices = ConcreteSimulator.getChoiceViewModel(con);
		TracePanel timeline = App.find(con, TracePanel.class, null);
		App.waitFor(() -> current(ConcreteSimulator.getCurrentState(con)) && choices.transitions.length == 1 && timeline.isEnabled(), 20000);
		for (int x : new int[] { 0, 10000 }) {
			App.edt(() -> {
				con.setDelay(new BigDecimal("1.2"));
				timeline.dispatchEvent(new MouseEvent(timeline, MouseEvent.MOUSE_PRESSED, 0, 0, x,
						timeline.getPreferredSize().height * 3 / 4, 1, false, MouseEvent.BUTTON1));
			});
			assertEquals(0, new BigDecimal("1.5").compareTo(App.edt(con::getDelay)), "x " + x);
			assertEquals(0, choices.selectedIndex);
		}
	}
}
