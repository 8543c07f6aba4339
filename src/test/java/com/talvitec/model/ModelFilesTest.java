/*
 * Checks that a model survives being saved to disk and loaded back, and that query files
 * round-trip. sample builds a document with two templates, P and Q, alike except for their names,
 * plus global declarations, a system line and one query. The tests save it into the JUnit
 * temporary folder, load it through a fresh PrototypeDocument, and then compare either the XML
 * text of both documents or single properties of the loaded model. A query list and an LSC
 * template go through the same round trip.
 */
package com.talvitec.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Update;
import com.talvitec.model.io2.QueryListStreamWriter;
import com.talvitec.model.io2.QueryListURLReader;
import com.talvitec.model.io2.XMLWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Save and load of models and query files. */
class ModelFilesTest {
	/**
	 * JUnit fills this with a temporary folder for each test instance, so files saved by one test
	 * do not carry over to another.
	 */
	@TempDir
	Path dir;

	/** Two templates with locations, edges with nails and labels, declarations and queries. */
	static Document sample() {
		// The PrototypeDocument supplies the prototypes that the new elements inherit unset
		// properties from.
		Document d = new Document(new PrototypeDocument());
		d.setProperty("declaration", "int n;\nchan c;");
		d.setProperty("system", "system P, Q;");
		for (String name : new String[] { "P", "Q" }) {
			Template t = d.createTemplate();
			t.setProperty("name", name);
			t.setProperty("parameter", "int k");
			t.setProperty("declaration", "clock x;");
			// Each template is appended after the current last one, so P comes first and Q last,
			// which getTemplate("Q") and d.getLast() elsewhere rely on.
			d.insert(t, d.getLast());
			Location a = t.createLocation(), b = t.createLocation();
			a.setProperty("name", "A");
			a.setProperty("init", Boolean.TRUE);
			a.setProperty("invariant", "x <= 5");
			b.setProperty("name", "B");
			// Only B gets an explicit x, so the round trip covers both a local coordinate and an
			// inherited one.
			b.setProperty("x", 100);
			b.setProperty("committed", Boolean.TRUE);
			t.insert(a, t.getLast());
			t.insert(b, t.getLast());
			Edge e = t.createEdge();
			e.setSource(a);
			e.setTarget(b);
			// setProperty returns the guard's Property, so the chained call places the guard label
			// at x = 40, which xmlKeepsTheWholeModel reads back.
			e.setProperty("guard", "x > 2 && n < k").setProperty("x", 40);
			e.setProperty("synchronisation", "c!");
			e.setProperty("assignment", "n = n + 1, x = 0");
			t.insert(e, t.getLast());
			Nail nail = e.createNail();
			nail.setProperty("x", 50);
			nail.setProperty("y", 40);
			// A null predecessor inserts the nail as the edge's first child, so getNails returns
			// it.
			e.insert(nail, null);
		}
		// Index 0 of the document's query list, which get(0) later returns.
		d.getQueryList().insert(new Query("A[] not deadlock", "no deadlock"), 0);
		return d;
	}

	/**
	 * Equal output from two documents means no element, property, label position or query differs,
	 * so the round-trip tests compare these strings.
	 */
	static String xml(Document d) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		d.accept(new XMLWriter(out));
		return out.toString("UTF-8");
	}

	/**
	 * Only the file name's extension differs between the XML and XTA tests, so it decides the
	 * format that save writes and load reads back from the file: URL.
	 */
	private Document saveAndLoad(Document d, String name) throws Exception {
		File file = dir.resolve(name).toFile();
		d.save(file);
		return new PrototypeDocument().load(file.toURI().toURL());
	}

	@Test
	void xmlKeepsTheWholeModel() throws Exception {
		Document d = sample();
		Document loaded = saveAndLoad(d, "m.xml");
		assertEquals(xml(d), xml(loaded));
		// The last node of Q is its edge, and its name joins the source and target names as A ->
		// B.
		Edge e = (Edge) loaded.getTemplate("Q").getLast();
		assertEquals("A -> B", e.getName());
		assertEquals(50, e.getNails().getX());
		assertEquals(40, e.getProperty("guard").getX());
		assertEquals("no deadlock", loaded.getQueryList().get(0).getComment());
		// the order of the format: declaration, templates, system, queries
		String text = Files.readString(dir.resolve("m.xml"));
		// lastIndexOf on the closing tag makes the check cover every template, not just the first
		// one.
		assertTrue(text.indexOf("<declaration>") < text.indexOf("<template>") && text.lastIndexOf("</template>") < text.indexOf("<system>")
				&& text.indexOf("<system>") < text.indexOf("<queries>"), text);
	}

	@Test
	void xtaKeepsDeclarationsLocationsAndTransitions() throws Exception {
		Document d = sample();
		Document loaded = saveAndLoad(d, "m.xta");
		String text = new String(Files.readAllBytes(dir.resolve("m.xta")), "UTF-8");
		loaded.save(dir.resolve("again.xta").toFile());
		// Saving the loaded model again must give the same bytes, which shows that a load and save
		// cycle of the text format is stable.
		assertEquals(text, new String(Files.readAllBytes(dir.resolve("again.xta")), "UTF-8"));
		Template q = (Template) loaded.getTemplate("Q");
		assertEquals("int k", q.getPropertyValue("parameter"));
		Edge e = (Edge) q.getLast();
		assertEquals("x > 2 && n < k", e.getPropertyValue("guard"));
		assertEquals("n = n + 1, x = 0", e.getPropertyValue("assignment"));
		assertEquals(Boolean.TRUE, e.getSource().getPropertyValue("init"));
		assertEquals(Boolean.TRUE, e.getTarget().getPropertyValue("committed"));
		assertEquals("system P, Q;", loaded.getPropertyValue("system"));
	}

	@Test
	void queryFileRoundTrip() throws Exception {
		QueryList list = new QueryList();
		list.insert(new Query("E<> P.B", "reach B"), 0);
		// Line breaks in both the formula and the comment, then an empty comment, must all read
		// back unchanged and in the same order.
		list.insert(new Query("A[] (P.A imply\n  x <= 5)", "two\nlines"), 1);
		list.insert(new Query("A<> P.A", ""), 2);
		File file = dir.resolve("m.q").toFile();
		// The stream is closed before the reader opens the file.
		try (OutputStream out = new FileOutputStream(file)) {
			new QueryListStreamWriter(out).write(list);
		}
		QueryList read = new QueryListURLReader(file.toURI().toURL()).read();
		assertEquals(3, read.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(list.get(i).getFormula(), read.get(i).getFormula());
			assertEquals(list.get(i).getComment(), read.get(i).getComment());
		}
	}

	@Test
	void lscTemplateSurvivesXml() throws Exception {
		Document d = new Document(new PrototypeDocument());
		LscTemplate t = d.createLscTemplate();
		t.setProperty("name", "Chart");
		t.setProperty("type", "Existential");
		d.insert(t, null);
		InstanceLine i1 = t.createInstanceLine(), i2 = t.createInstanceLine();
		i1.setProperty("name", "P");
		i2.setProperty("x", 120);
		t.insert(i1, null);
		// i2 goes after i1, so the instance lines are the first two nodes and the message becomes
		// the third, which getFirst().getNext().getNext() relies on.
		t.insert(i2, i1);
		Message m = t.createMessage();
		m.setProperty("source", i1);
		m.setProperty("target", i2);
		m.setProperty("y", 60);
		// The message label is placed by a fraction f instead of an x; the assert below expects x
		// 30, which is a quarter of i2's x of 120.
		m.setProperty("message", "c!").setProperty("f", 0.25f);
		t.insert(m, t.getLast());
		Condition c = t.createCondition();
		c.setProperty("anchors", new ArrayList<Object>(Arrays.asList(i1, i2)));
		c.setProperty("condition", "n > 0");
		c.setProperty("hot", Boolean.TRUE);
		t.insert(c, t.getLast());
		Update u = t.createUpdate();
		u.setProperty("anchors", new ArrayList<Object>(Arrays.asList(i2)));
		// The update is anchored both to i2 and to condition c, and both links must survive
		// loading.
		u.setAnchoredToCondition(c);
		u.setProperty("update", "n = 0");
		t.insert(u, t.getLast());

		Document loaded = saveAndLoad(d, "lsc.xml");
		assertEquals(xml(d), xml(loaded));
		LscTemplate lt = (LscTemplate) loaded.getTemplate("Chart");
		Update lu = (Update) lt.getLast();
		Condition lc = lu.getAnchoredToCondition();
		Message lm = (Message) lt.getFirst().getNext().getNext();
		// After loading, the condition's anchors must equal the loaded message's source and
		// target, in that order.
		assertEquals(Arrays.asList(lm.getSource(), lm.getTarget()), lc.getAnchors());
		assertEquals(lm.getTarget(), lu.getAnchor());
		assertEquals(30, lm.getProperty("message").getX());
		assertEquals(true, lc.isHot());
	}
}
