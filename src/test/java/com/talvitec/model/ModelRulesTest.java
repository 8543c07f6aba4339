/*
 * Checks rules of the model that go beyond file formats. These are properties inherited from
 * prototypes and how changes to them are reported, the XPath of every element, and undo and redo
 * through a template's CommandManager, including an LSC move and an anchor change. It also checks
 * the constraints a Polyhedron reads from its bound matrix. Most tests start from
 * ModelFilesTest.sample and rely on its layout of two templates.
 */
package com.talvitec.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.SetPropertyCommand;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.ChangeAnchorCommand;
import com.talvitec.model.core2.lsc.InsertAnchoredElementCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.TranslationYCommand;
import com.talvitec.model.core2.lsc.Update;
import com.talvitec.model.system.symbolic.Polyhedron;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** Inheritance from prototypes, XPaths, undo/redo and the constraints of a clock zone. */
class ModelRulesTest {
	@Test
	void propertiesComeFromPrototypesAndNullRemovesTheLocalValue() {
		Document d = ModelFilesTest.sample();
		Location a = (Location) d.getFirst().getFirst();
		// The #location property holds the location's prototype, the same element that
		// getPrototype returns.
		Element prototype = (Element) a.getPropertyValue("#location");
		assertSame(prototype, a.getPrototype());
		Color initial = a.getColor();
		ArrayList<Object> seen = new ArrayList<Object>();
		// The listener sits on the prototype's color property, yet it records changes made on a,
		// with a as the parent of the reported property.
		prototype.getProperty("color").addListener(new AbstractEventListener() {
			@Override
			public void propertyChanged(Property p, String name, Object oldValue, Object newValue) {
				seen.add(p.getParent());
				seen.add(newValue);
			}
		});
		// A local colour counts as a model change, so the version moves.
		String version = d.getVersion();
		a.setProperty("color", Color.red);
		assertEquals(Color.red, a.getColor());
		assertNotEquals(version, d.getVersion());
		// Null removes the local value, so the colour falls back to the prototype's, and the
		// listener sees that inherited colour as the new value.
		a.setProperty("color", null);
		assertFalse(a.isPropertyLocal("color"));
		assertEquals(initial, a.getColor());
		assertEquals(Arrays.asList(a, Color.red, a, initial), seen);
		version = d.getVersion();
		// Neither #zoom nor a label's errors list moves the version, so these settings are not
		// counted as model changes.
		a.setProperty("#zoom", 2.0);
		a.getProperty("invariant").setProperty("errors", new ArrayList<Object>());
		assertEquals(version, d.getVersion());
	}

	@Test
	void everyXPathResolvesToItsElement() {
		Document d = ModelFilesTest.sample();
		ArrayList<Element> all = new ArrayList<Element>();
		d.accept(new AbstractVisitor() {
			@Override
			public void visitElement(Element e) {
				all.add(e);
				// Calling super makes the walk go on into the element's children, so every element
				// of the document is collected.
				super.visitElement(e);
			}
		});
		for (Element e : all) {
			assertSame(e, d.resolveXPath(e.getXPath()), e.getXPath());
		}
		// Indices start at 1, so this is the first transition of the second template, Q.
		assertEquals("/nta/template[2]/transition[1]/guard", d.getLast().getLast().getProperty("guard").getXPath());
		// An index past the end, or a property the location does not have, resolves to null.
		assertNull(d.resolveXPath("/nta/template[3]"));
		assertNull(d.resolveXPath("/nta/template[1]/location[1]/probability"));
	}

	@Test
	void undoAndRedoOfAPropertyChangeAndAnInsertion() {
		Document d = ModelFilesTest.sample();
		Template t = (Template) d.getFirst();
		CommandManager cm = t.getCommandManager();
		Location a = (Location) t.getFirst();
		// Both commands go through cm, so undo takes back the insertion first and then the
		// invariant change, and redo replays them in their original order.
		cm.execute(new SetPropertyCommand(a, "invariant", "x <= 7"));
		Location c = t.createLocation();
		new InsertElementCommand(cm, t, t.getLast(), c).commit();
		assertSame(c, t.getLast());
		cm.undo();
		assertNotEquals(c, t.getLast());
		cm.undo();
		assertEquals("x <= 5", a.getPropertyValue("invariant"));
		cm.redo();
		cm.redo();
		assertEquals("x <= 7", a.getPropertyValue("invariant"));
		assertSame(c, t.getLast());
	}

	@Test
	void undoOfAnLscMoveAndAnAnchorChange() {
		Document d = new Document(new com.talvitec.model.core2.PrototypeDocument());
		LscTemplate t = d.createLscTemplate();
		d.insert(t, null);
		InstanceLine i1 = t.createInstanceLine(), i2 = t.createInstanceLine();
		t.insert(i1, null);
		t.insert(i2, i1);
		Update u = t.createUpdate();
		u.setProperty("y", 100);
		CommandManager cm = t.getCommandManager();
		// This insertion is committed without the manager, so only the move and the anchor change
		// are undone, and u stays in the template.
		new InsertAnchoredElementCommand(i1, u).commit();
		TranslationYCommand move = new TranslationYCommand(cm, new ArrayList<Object>(Arrays.asList(u)));
		// Moving by 150 takes y from 100 to 250; resizeIfNecessary then grows the chart to a
		// length of 260, and undo brings it back to 210.
		move.move(150);
		move.resizeIfNecessary(() -> { });
		move.commit();
		assertEquals(250, u.getY());
		assertEquals(260, t.getLength());
		ChangeAnchorCommand change = new ChangeAnchorCommand(cm, u);
		change.changeAnchor(60);
		// changeAnchor gets an intermediate value, and setFinalAnchor drops the update on i2,
		// which undo turns back to i1.
		change.setFinalAnchor(i2, () -> { });
		change.commit();
		assertSame(i2, u.getAnchor());
		cm.undo();
		assertSame(i1, u.getAnchor());
		cm.undo();
		assertEquals(100, u.getY());
		assertEquals(210, t.getLength());
		assertSame(t, ((Node) u).getParent());
	}

	/** Bounds as the engine sends them: 2 * value + 1 for "<=", 2 * value for "<". */
	@Test
	void sufficientConstraintsLeaveOutWhatTheOthersImply() {
		// INFINITY stands where a bound is missing.
		int inf = Polyhedron.INFINITY;
		// x == y, 0 <= x <= 10: each of the two equal clocks' bounds implies the other's
		Polyhedron equal = new Polyhedron(Arrays.asList("t(0)", "x", "y"), new int[][] { { 1, 1, 1 }, { 21, 1, 1 }, { 21, 1, 1 } });
		ArrayList<String> all = new ArrayList<String>(), sufficient = new ArrayList<String>();
		equal.getAllConstraints(all);
		equal.getSufficientConstraints(sufficient);
		// Entry 21 is 2 * 10 + 1, which reads as "<= 10", and entry 1 is 2 * 0 + 1, which reads as
		// "<= 0". The sufficient list leaves out y's own bounds because x's bounds and x - y <= 0
		// together with y - x <= 0 imply them.
		assertEquals(Arrays.asList("x >= 0", "y >= 0", "x <= 10", "x - y <= 0", "y <= 10", "y - x <= 0"), all);
		assertEquals(Arrays.asList("x >= 0", "x <= 10", "x - y <= 0", "y - x <= 0"), sufficient);
		// y >= 0, 3 < x - y <= 10 imply x > 3; x has no upper bound
		Polyhedron apart = new Polyhedron(Arrays.asList("t(0)", "x", "y"), new int[][] { { 1, -6, 1 }, { inf, 1, 21 }, { inf, -6, 1 } });
		all.clear();
		sufficient.clear();
		apart.getAllConstraints(all);
		apart.getSufficientConstraints(sufficient);
		// Entry -6 at [0][1] is 2 * -3 with "<", so 0 - x < -3, which reads as x > 3; it is left
		// out because y >= 0 and y - x < -3 imply it.
		assertEquals(Arrays.asList("x > 3", "y >= 0", "x - y <= 10", "y - x < -3"), all);
		assertEquals(Arrays.asList("y >= 0", "x - y <= 10", "y - x < -3"), sufficient);
		// the test code reads clock c's lower bound at [0][c] and its upper bound at [c][0]
		assertEquals(Arrays.asList(3, inf), Arrays.asList(apart.getDBM()[0][1], apart.getDBM()[1][0]));
	}
}
