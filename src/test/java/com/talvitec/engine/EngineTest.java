/*
 * Checks the engine client against a server run locally: one connection and one compiled system
 * are set up before all tests and closed after them. The first test reads back the processes,
 * locations, variables and clocks the engine reports for the model. The second compiles a copy
 * with an undeclared name, checks the message and where the problem is placed, then checks that
 * the unchanged system still answers requests.
 */
package com.talvitec.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;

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
	private static Engine engine;
	private static Document document;
	private static TalvitecSystem system;

	/**
	 * Runs once for the class, so both tests share the connection, the loaded document and the
	 * compiled system; neither may change the shared document.
	 */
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
		// Cloned so that the broken guard never reaches the shared document that the first test
		// and the final request depend on.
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
}
