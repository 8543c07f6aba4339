package com.talvitec.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.melmezo.ui.TraceFeedback;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Query;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The engine client with the stand-in engine (stubs/engine/bin-Linux/server) as its server, on a
 * model where Sender and Receiver synchronise on the channel go.
 */
class EngineTest {
	private static final String OPTIONS = "order 0\ntrace 1\nlimit 0";
	private static Engine engine;
	private static Document document;
	private static TalvitecSystem system;

	@BeforeAll
	static void connect() throws Exception {
		engine = new Engine();
		engine.setServerPath(System.getProperty("talvitec.server", "stubs/engine/bin-Linux/server"));
		engine.setConnectionMode(EngineStub.LOCAL);
		engine.connect();
		document = new PrototypeDocument().load(EngineTest.class.getResource("sync.xml"));
		system = engine.getSystem(document, new ArrayList());
	}

	@AfterAll
	static void disconnect() {
		engine.disconnect();
	}

	private static List<String> names(List<SystemLocation> locations) {
		return locations.stream().map(SystemLocation::getName).collect(Collectors.toList());
	}

	@Test
	void systemHasProcessesLocationsAndVariables() {
		assertEquals(Arrays.asList("Sender", "Receiver"),
				system.getProcesses().stream().map(p -> p.getName()).collect(Collectors.toList()));
		assertEquals(Arrays.asList("Idle", "Sent"), names(system.getProcess(0).getLocations()));
		assertEquals(Arrays.asList("Wait", "Done"), names(system.getProcess(1).getLocations()));
		assertEquals(Arrays.asList("x", "Receiver.got"), system.getVariables());
		assertEquals(Arrays.asList("t(0)", "c"), system.getClockNames());
	}

	@Test
	void undeclaredNameIsReportedAtItsLabel() throws Exception {
		Document copy = (Document) document.clone();
		Edge edge = (Edge) copy.getTemplates().get(0).getLast();
		edge.setProperty("guard", "x < 2 &&\n  y > 0");
		ArrayList problems = new ArrayList();
		assertNull(engine.getSystem(copy, problems));
		Problem p = (Problem) problems.get(0);
		assertEquals("Unknown identifier: y", p.getMessage());
		assertSame(edge.getProperty("guard"), copy.resolveXPath(p.getXPath()));
		assertEquals(Arrays.asList(2, 3, 2, 4),
				Arrays.asList(p.getFirstLine(), p.getFirstColumn(), p.getLastLine(), p.getLastColumn()));
		// A later request on the good system sends its document again.
		assertEquals(1, engine.getTransitions(system, engine.getInitialState(system)).size());
	}

	@Test
	void initialStateEnablesTheSynchronisation() {
		SymbolicState initial = engine.getInitialState(system);
		assertEquals(Arrays.asList("Idle", "Wait"), names(Arrays.asList(initial.getLocations())));
		ArrayList transitions = engine.getTransitions(system, initial);
		assertEquals(1, transitions.size());
		SymbolicTransition t = (SymbolicTransition) transitions.get(0);
		SystemEdgeSelect[] edges = t.getEdges();
		assertEquals(Arrays.asList(0, 1), Arrays.asList(edges[0].getProcess().getIndex(), edges[1].getProcess().getIndex()));
		assertSame(initial, t.getSource());
		assertEquals(Arrays.asList("Sent", "Done"), names(Arrays.asList(t.getTarget().getLocations())));
		assertEquals("[1, 1]", Arrays.toString(t.getTarget().getVariableValues()));
	}

	@Test
	void reachabilityGivesTraceOrF() {
		TraceFeedback feedback = new TraceFeedback();
		QueryResult holds = engine.query(system, OPTIONS, new Query("E<> Receiver.Done && x == 1", ""), feedback);
		assertEquals('T', holds.getResult());
		assertEquals(2, feedback.symbolicTrace.size());
		assertEquals("Done", feedback.symbolicTrace.get(1).getTarget().getLocations()[1].getName());

		TraceFeedback none = new TraceFeedback();
		QueryResult fails = engine.query(system, OPTIONS, new Query("E<> x == 2", ""), none);
		assertEquals('F', fails.getResult());
		assertNull(none.symbolicTrace);
	}

	@Test
	void xtrTraceReadsBackEqual() throws Exception {
		TraceFeedback feedback = new TraceFeedback();
		engine.query(system, OPTIONS, new Query("E<> Sender.Sent", ""), feedback);
		SymbolicTrace trace = feedback.symbolicTrace;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(bytes));
		trace.get(0).getTarget().writeXTRFormat(out);
		for (int i = 1; i < trace.size(); i++) {
			trace.get(i).writeXTRFormat(out);
		}
		out.write(".\n");
		out.close();
		SymbolicTrace back = new Parser(new ByteArrayInputStream(bytes.toByteArray())).parseXTRTrace(system);
		assertEquals(trace.size(), back.size());
		for (int i = 0; i < trace.size(); i++) {
			assertEquals(trace.get(i).getTarget(), back.get(i).getTarget());
		}
		for (int i = 1; i < trace.size(); i++) {
			for (int k = 0; k < trace.get(i).getEdges().length; k++) {
				assertTrue(trace.get(i).getEdges()[k].isTheSame(back.get(i).getEdges()[k]));
			}
		}
	}
}
