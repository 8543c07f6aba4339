/*
 * Runs the OSLC menu end to end against a local OSLC server that OslcServer.main starts on a free
 * port, serving the sync model and query files copied into a temporary folder. The tests run in
 * order. The first configures the registry, opens the model and the query suite, generates tests
 * and uploads them. It leaves the program state that the second test reuses for its failure cases.
 * Both drive dialog actions on the event thread through App.edt, wait for background results with
 * App.waitFor, and close the program's message dialogs with answerMessage.
 */
package com.talvitec.oslc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.eclipse.lyo.oslc4j.core.model.Link;
import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.talvitec.oslc.AuthoredVersionedResource;
import org.talvitec.oslc.am.TalvitecModel;

import com.sun.net.httpserver.HttpServer;
import com.talvitec.gui.App;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.verifier.Verifier;
import com.talvitec.gui.yggdrasil.Yggdrasil;
import com.talvitec.model.core2.QueryList;

import app.melmezo.ui.OslcSource;
import app.melmezo.ui.PanelMenuItem;

/**
 * The OSLC menu against the stand-in OSLC server (stubs/oslc) holding sync.xml and sync.q: setup, open a
 * model, open a query suite, upload the generated tests; then the error paths.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OslcTest {
	@TempDir
	static Path folder;
	static String base;
	static SystemInspector inspector;

	@BeforeAll
	static void startServer() throws Exception {
		Files.copy(App.data("com/talvitec/engine/sync.xml").toPath(), folder.resolve("sync.xml"));
		// The server serves this folder, and the query in sync.q is later expected as the last
		// query of the opened suite.
		Files.writeString(folder.resolve("sync.q"), "E<> Sender.Sent\n");
		Files.writeString(folder.resolve("loose.q"), "E<> x == 1\n");
		int port = freePort();
		stubs.oslc.OslcServer.main(new String[] { "" + port, folder.toString() });
		base = "http://localhost:" + port + "/oslc";
		// The program starts only after the server is running, so its dialogs can reach base.
		inspector = App.start();
	}

	@Test
	@Order(1)
	void setupOpenModelOpenSuiteUpload() throws Exception {
		OSLCSetup setup = App.edt(() -> new OSLCSetup(inspector, "setup"));
		App.edt(() -> {
			OSLCSetup.getRegistryControl(setup).setText(base + "/registry");
			setup.refreshAction.actionPerformed(null);
		});
		// Refresh completes in the background, so the test polls until the test-script box holds
		// the single entry the server offers.
		App.waitFor(() -> OSLCSetup.getTestscriptBox(setup).getItemCount() == 1, 30000);
		assertEquals(base + "/upload", App.edt(() -> OSLCSetup.getUploadBox(setup).getText()));
		App.edt(() -> setup.okAction.actionPerformed(null));
		assertNotNull(inspector.oslcBacked.testScriptSource);
		// OK stores the chosen sources in the inspector and in the program's static option
		// objects.
		assertEquals(base + "/registry", Main.oslcModelOptions.registryURI);
		// the query suites' source is kept apart from the test suites' one
		assertEquals(base + "/services/talvitecSuites", Main.oslcSuiteOptions.queryURI);

		open(inspector.modelDialog, "sync");
		assertNotNull(App.edt(() -> inspector.getCurrentDocument().getTemplate("Receiver")));
		open(inspector.suiteDialog, "sync");
		QueryList queries = Verifier.getQueryList(inspector.verifier);
		assertEquals("E<> Sender.Sent", App.edt(() -> queries.get(queries.size() - 1).getFormula()));

		Yggdrasil tests = SystemInspector.getYggdrasil(inspector);
		JTabbedPane tabs = SystemInspector.getTabbedPane(inspector);
		App.edt(() -> {
			// The tests tab may be closed. An item whose text is the tab's title, taken from the
			// first submenu of each menu, reopens it, but only while the tab is missing. The tab
			// is then selected.
			for (MenuElement menu : inspector.getJMenuBar().getSubElements())
				for (MenuElement item : menu.getSubElements()[0].getSubElements())
					if (tabs.indexOfComponent(tests) < 0 && item instanceof PanelMenuItem
							&& ((PanelMenuItem) item).getText().equals(tests.getTitle()))
						((PanelMenuItem) item).doClick();
			tabs.setSelectedComponent(tests);
		});
		// Tests can be added only once the inspector's system reference holds a value, which
		// arrives in the background after the model opens.
		App.waitFor(() -> SystemInspector.getSystem(inspector).get() != null, 30000);
		App.edt(() -> tests.addQueryAction.actionPerformed(null));
		assertFalse(Yggdrasil.getTestCases(tests).isEmpty());
		// The upload ends in a message dialog, so the action is queued with invokeLater, which
		// leaves this thread free to wait for that dialog and answer it.
		SwingUtilities.invokeLater(() -> tests.outputOslcAction.actionPerformed(null));
		assertTrue(answerMessage().contains("Test suite successfully uploaded."));
		// The server's listings now show the uploaded suite and its first test case file.
		assertTrue(read(base + "/services/testSuites").contains("usesTestCase"));
		assertTrue(read(base + "/files/").contains("testcase0"));
	}

	@Test
	@Order(2)
	void serverDownReportsAndNothingHangs() throws Exception {
		// The final update of the uploaded suite fails: that is reported, not success.
		HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Every request body is echoed back; a POST gets 201 and any other method gets 500, so
		// resources can be created but the final update fails.
		failing.createContext("/", x -> {
			byte[] body = x.getRequestBody().readAllBytes();
			x.getResponseHeaders().set("Content-Type", "application/rdf+xml");
			x.sendResponseHeaders(x.getRequestMethod().equals("POST") ? 201 : 500, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		failing.start();
		Yggdrasil tests = SystemInspector.getYggdrasil(inspector);
		App.edt(() -> Yggdrasil.resetState(tests));
		// The test-suite source now points at the failing server, so the upload's last step fails
		// there.
		inspector.oslcBacked.testSuiteSource = new OslcSource(null, null,
				new QueryCapability("", URI.create("http://localhost:" + failing.getAddress().getPort() + "/suites")));
		SwingUtilities.invokeLater(() -> tests.outputOslcAction.actionPerformed(null));
		assertTrue(answerMessage().contains("Update of the test suite failed."));
		failing.stop(0);

		// Nothing listens on a port that was just found free, so this registry is down.
		String down = "http://localhost:" + freePort() + "/oslc";
		OslcDialog dialog = inspector.modelDialog;
		// A registry that is down: the dialog comes back and a later refresh runs again.
		App.edt(() -> {
			OslcDialog.setResources(dialog, new AuthoredVersionedResource[0]);
			OslcDialog.getRegistryText(dialog).setText(down + "/registry");
			dialog.refreshAction.actionPerformed(null);
		});
		// The registry field is enabled again once the failed refresh ends, which shows the dialog
		// did not hang; open then refreshes against the working server.
		App.waitFor(() -> OslcDialog.getRegistryText(dialog).isEnabled(), 30000);
		open(dialog, "sync");

		// The model's file is gone: the error message, no load.
		TalvitecModel model = new TalvitecModel();
		model.setSource(new Link(URI.create(down + "/files/sync.xml")));
		// The model's source lies on the down server, so onResource must report the error.
		SwingUtilities.invokeLater(() -> inspector.modelOpen.onResource(model));
		assertTrue(answerMessage().contains("Could not open model from OSLC provider"));
	}

	/** Loads the dialog's resources from the stand-in, selects one by name and opens it. */
	private static void open(OslcDialog dialog, String name) throws Exception {
		App.edt(() -> {
			// The resources are emptied first, so the wait below ends only after this refresh has
			// delivered a list.
			OslcDialog.setResources(dialog, new AuthoredVersionedResource[0]);
			OslcDialog.getRegistryText(dialog).setText(base + "/registry");
			dialog.refreshAction.actionPerformed(null);
		});
		App.waitFor(() -> OslcDialog.getResources(dialog).length > 0, 30000);
		App.edt(() -> {
			AuthoredVersionedResource[] resources = OslcDialog.getResources(dialog);
			// Every matching title sets the selection, so if titles repeat, the last match stays
			// selected.
			for (int i = 0; i < resources.length; i++)
				if (resources[i].getShortTitle().equals(name))
					dialog.resourceList.setSelectedIndex(i);
			dialog.openAction.actionPerformed(null);
		});
	}

	/** Waits for the program's message dialog, answers OK and returns its text. */
	private static String answerMessage() throws Exception {
		// A one-element array lets the lambda hand the found pane back; if several panes are
		// showing, the last one found is kept.
		JOptionPane[] pane = new JOptionPane[1];
		App.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
					pane[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
			return pane[0] != null;
		}, 30000);
		return App.edt(() -> {
			String text = text(pane[0]);
			// Setting the pane's value closes its dialog, which returns control to the code that
			// showed it.
			pane[0].setValue(JOptionPane.OK_OPTION);
			return text;
		});
	}

	/**
	 * Collects the text of labels and text components depth-first, one line each, so a message
	 * spread over several components comes back as one string.
	 */
	private static String text(Component c) {
		String s = c instanceof JLabel ? ((JLabel) c).getText()
				: c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
		s = s == null ? "" : s + "\n";
		for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0])
			s += text(child);
		return s;
	}

	private static String read(String url) throws Exception {
		// The bytes are decoded with the platform's default charset, and the tests only search the
		// result for plain words.
		return new String(new URL(url).openStream().readAllBytes());
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system pick a free port, and the socket is closed on return so the
		// server can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
