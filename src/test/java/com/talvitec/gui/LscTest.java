/*
 * Drives the LSC editor of a started application through its own mouse handlers, then checks the
 * model the gestures leave behind. show loads chart.xml on the event thread and waits until the
 * control displays the wanted template. mouse maps model coordinates to view pixels and calls the
 * control's handler directly, and drag picks a tool and runs one press-drag-release gesture. The
 * tests read the template's children in sibling order to see which instance lines each message,
 * condition, update and prechart is anchored to, then undo through the template's command manager,
 * paint error marks into an image, or export a chart to SVG without the window. show sets the
 * shared fields inspector and control, so it must run before any helper in each test.
 */
package com.talvitec.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

import com.talvitec.engine.Problem;
import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.gui.editor.lsc.LscEditorControl;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

import app.melmezo.ui.ExportTask;
import app.melmezo.ui.LscElementType;
import app.melmezo.ui.LscChartView;
import app.melmezo.ui.VectorGraphicsExporter;

/**
 * LSC templates drawn with the tools of the LSC editor (mouse events through the editor's
 * own handlers, model coordinates), edited with the select tool, undone and exported.
 */
class LscTest {
	private SystemInspector inspector;
	private LscEditorControl control;

	/** Loads chart.xml and shows its template of that name (null: Edit > Insert LSC Template). */
	private LscTemplate show(String name) throws Exception {
		// Both fields are reassigned on every call, so the helpers always act on the window and
		// control of the latest show.
		inspector = App.start();
		PTEditorTrimmer editor = SystemInspector.getEditor(inspector);
		control = editor.lscControl;
		// The load runs on the event thread; the wait below polls for up to 10 seconds until the
		// document holds the Chart template.
		App.edt(() -> {
			inspector.loadSystemFromUrl(App.data("com/talvitec/gui/chart.xml").toURI().toURL());
			return null;
		});
		App.waitFor(() -> inspector.getCurrentDocument().getTemplate("Chart") != null, 10000);
		// A template inserted through the menu action is expected to be named LscTemplate0, so
		// that is the name waited for when name is null.
		String shown = name == null ? "LscTemplate0" : name;
		App.edt(() -> {
			if (name == null)
				inspector.addLscTemplateAction.actionPerformed(null);
			else
				editor.updateElement(inspector.getCurrentDocument().getTemplate(name));
		});
		// Matching the name as well as non-null keeps a test from acting on whatever template the
		// control showed before.
		App.waitFor(() -> control.getTemplate() != null && shown.equals(control.getTemplate().getPropertyValue("name")), 10000);
		return (LscTemplate) control.getTemplate();
	}

	private void mouse(int id, double x, double y, int modifiers) {
		// The view transform turns model coordinates into component pixels, rounded to the nearest
		// integer because MouseEvent takes int positions.
		Point2D p = control.view.getViewTransform().transform(new Point2D.Double(x, y), null);
		MouseEvent e = new MouseEvent(control.view, id, 0, modifiers, (int) Math.round(p.getX()), (int) Math.round(p.getY()), 1, false, MouseEvent.BUTTON1);
		// The event goes straight to the control's handler on the calling thread, not through the
		// AWT queue, so it takes effect at once; any id other than pressed or dragged is handled
		// as a release.
		if (id == MouseEvent.MOUSE_PRESSED)
			control.mousePressed(e);
		else if (id == MouseEvent.MOUSE_DRAGGED)
			control.mouseDragged(e);
		else
			control.mouseReleased(e);
	}

	/** Press at (x, y), drag in steps to (x2, y2), release there. */
	private void drag(String tool, double x, double y, double x2, double y2) {
		// A null tool keeps the current one, so a series of select-tool drags names the tool only
		// once.
		if (tool != null)
			control.setTool(tool, true);
		mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK);
		// Sends drags at quarter steps ending at the target, e.g. from (0, 60) to (200, 60) at x
		// 50, 100, 150 and 200; equal start and end points send no drag at all, which makes the
		// gesture a plain click.
		for (int k = 1; k <= 4 && (x != x2 || y != y2); k++)
			mouse(MouseEvent.MOUSE_DRAGGED, x + (x2 - x) * k / 4, y + (y2 - y) * k / 4, InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON1_MASK);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 0);
	}

	/**
	 * Walks only the direct children via getFirst/getNext; passing Node.class returns every child.
	 */
	private static List<Node> children(LscTemplate t, Class<?> kind) {
		List<Node> list = new ArrayList<>();
		for (Node n = t.getFirst(); n != null; n = n.getNext())
			if (kind.isInstance(n))
				list.add(n);
		return list;
	}

	@Test
	void drawsAChartWithTheToolsAndUndoesIt() throws Exception {
		// The inserted template already holds one instance line, read below as p; the instance
		// tool adds a second at x 200.
		LscTemplate t = show(null);
		assertTrue(App.edt(() -> inspector.selectToolAction.isEnabled()));
		App.edt(() -> {
			// The instance, condition, update and prechart tools are used as clicks; only the
			// message tool needs a real drag between two lines.
			drag("select-instance-tool", 200, 50, 200, 50);
			drag("select-message-tool", 0, 60, 200, 60);
			drag("select-message-tool", 0, 150, 300, 150); // let go off every instance: no message
			drag("select-condition-tool", 200, 90, 200, 90);
			drag("select-update-tool", 0, 110, 0, 110);
			drag("select-prechart-tool", 100, 45, 100, 45);
		});
		List<Node> lines = children(t, InstanceLine.class);
		Node p = lines.get(1), q = lines.get(0); // the new line (x 200) goes first
		List<Node> messages = children(t, Message.class);
		assertEquals(1, messages.size());
		Message m = (Message) messages.get(0);
		// Dragged from x 0 to x 200, the message takes the template's own line as source and the
		// new line as target.
		assertEquals(Arrays.asList(p, q), Arrays.asList(m.getSource(), m.getTarget()));
		// The condition was clicked at x 200, so it is anchored to the new line alone, while the
		// update clicked at x 0 takes the older line and the prechart spans both.
		assertEquals(List.of(q), ((Condition) children(t, Condition.class).get(0)).getAnchors());
		assertSame(p, ((Update) children(t, Update.class).get(0)).getAnchor());
		assertEquals(2, ((Prechart) children(t, Prechart.class).get(0)).getInstances().size());
		App.edt(() -> {
			// Four undos take back the prechart, update, condition and message; the drawn instance
			// line stays, so the children are exactly the two lines again.
			for (int i = 0; i < 4; i++)
				t.getCommandManager().undo();
		});
		assertEquals(lines, children(t, Node.class));
	}

	@Test
	void selectToolMovesReanchorsAndDeletes() throws Exception {
		LscTemplate t = show("Chart");
		List<Node> lines = children(t, InstanceLine.class);
		Message m = (Message) children(t, Message.class).get(0);
		Condition c = (Condition) children(t, Condition.class).get(0);
		Update u = (Update) children(t, Update.class).get(0);
		Prechart p = (Prechart) children(t, Prechart.class).get(0);
		Property label = m.getProperty("message");
		App.edt(() -> {
			drag("select-select-tool", 20, 80, 20, 90); // the message, and its label with it
			drag(null, 195, 90, 400, 90); // its target end onto R
			drag(null, 395, 90, 300, 90); // an end let go off every instance stays
			// A click at (300, 300) clears the selection, so the next press picks the label
			// without its message.
			drag(null, 300, 300, 300, 300);
			// The element list stores four numbers per element; the first and third give the
			// horizontal extent and the fourth the bottom, so the press lands at the label's
			// centre, 2 above its bottom edge.
			int i = control.view.indexOfElement(label, LscElementType.MESSAGELABEL);
			double[] b = control.view.getElementList().bounds;
			double x = (b[4 * i] + b[4 * i + 2]) / 2, y = b[4 * i + 3] - 2;
			drag(null, x, y, x + 40, y); // the label alone, 40 to the right
			drag(null, 210, 134, 400, 134); // the condition on R too
			drag(null, 200, 130, 250, 160); // and off Q
			drag(null, 0, 170, 200, 170); // the update onto Q
		});
		// The message went from y 80 to 90 with its label, which keeps its y of -4, and the
		// label-only drag leaves its x at 240.
		assertEquals(90, m.getY());
		assertEquals(-4, label.getPropertyValue("y"));
		assertSame(lines.get(2), m.getTarget());
		assertEquals(240, label.getX());
		assertEquals(List.of(lines.get(2)), c.getAnchors());
		assertSame(lines.get(1), u.getAnchor());
		App.edt(() -> {
			drag(null, 300, 300, 300, 300);
			// Selects R, the third line, and sends Delete through the current tool's action
			// handler; the message and condition anchored to R leave the template and R leaves the
			// prechart.
			control.view.setElementSelected(control.view.indexOfElement(lines.get(2), LscElementType.INSTANCE), true);
			control.getCurrentTool().handleAction(new ActionEvent(control.view, 0, "Delete"));
		});
		assertEquals(List.of(lines.get(0), lines.get(1)), p.getInstances());
		assertNull(c.getParent());
		assertNull(m.getParent());
		// A single undo brings back the line, its place in the prechart and the condition, so the
		// delete was one command.
		App.edt(() -> t.getCommandManager().undo());
		assertEquals(lines, p.getInstances());
		assertSame(t, c.getParent());
	}

	/**
	 * A message loaded with a loose source end has that end dragged onto Q; a message selected and
	 * pressed again, with the menu popping up on release (as some platforms do), leaves no click
	 * behind that would undo the next Control-click's selection.
	 */
	@Test
	void looseEndAndPopupOnRelease() throws Exception {
		LscTemplate t = show("Chart");
		Message loose = (Message) children(t, Message.class).get(1);
		Update u = (Update) children(t, Update.class).get(0);
		App.edt(() -> {
			SystemInspector.getTabbedPane(inspector).setSelectedComponent(SystemInspector.getEditor(inspector));
			// Drags the loose source end from x 300 onto Q at x 200, then a click at (100, 80)
			// selects the message.
			drag("select-select-tool", 300, 190, 200, 190);
			drag(null, 100, 80, 100, 80);
			mouse(MouseEvent.MOUSE_PRESSED, 100, 80, InputEvent.BUTTON1_DOWN_MASK);
			Point2D p = control.view.getViewTransform().transform(new Point2D.Double(100, 80), null);
			// A right-button release flagged as popup trigger, following a left press on the
			// already selected message.
			control.mouseReleased(new MouseEvent(control.view, MouseEvent.MOUSE_RELEASED, 0, 0, (int) p.getX(), (int) p.getY(), 1, true, MouseEvent.BUTTON3));
			MenuSelectionManager.defaultManager().clearSelectedPath();
			// Control-click on the update at (0, 175); the assertion below fails if the popup
			// release left a pending click that toggles this selection away.
			mouse(MouseEvent.MOUSE_PRESSED, 0, 175, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
			mouse(MouseEvent.MOUSE_RELEASED, 0, 175, 0);
		});
		assertSame(children(t, InstanceLine.class).get(1), loose.getSource());
		assertTrue(control.view.isElementSelected(control.view.indexOfElement(u, LscElementType.UPDATE)));
	}

	/** Error marks with an empty range, on a label or on an empty label, mark it without breaking the paint. */
	@Test
	void emptyErrorRangesArePainted() throws Exception {
		LscTemplate t = show("Chart");
		Condition c = (Condition) children(t, Condition.class).get(0);
		Update u = (Update) children(t, Update.class).get(0);
		BufferedImage image = new BufferedImage(900, 600, BufferedImage.TYPE_INT_RGB);
		App.edt(() -> {
			// Empties the update's text so its label has nothing to mark; both problems use the
			// range 1,1 to 1,1.
			u.setProperty("update", "");
			SystemInspector.getEditor(inspector).showProblems(new ArrayList<>(List.of(
					new Problem("error", c.getLabel().getXPath(), 1, 1, 1, 1, "expected"),
					new Problem("error", u.getLabel().getXPath(), 1, 1, 1, 1, "expected"))));
			// Painting into a BufferedImage's graphics gives pixels that can be counted without
			// the window.
			control.view.paint(image.createGraphics());
		});
		// Counts only pixels exactly equal to pure red.
		int red = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				red += image.getRGB(x, y) == Color.red.getRGB() ? 1 : 0;
		assertTrue(red > 0); // the condition's text is marked
	}

	@Test
	void exportsAChartAsMainDoes() throws Exception {
		App.start();
		// Loads the document directly, without the editor, and exports the Chart template to a
		// byte stream at scale 1.0.
		Document d = new PrototypeDocument().load(App.data("com/talvitec/gui/chart.xml").toURI().toURL());
		VectorGraphicsExporter exporter = new VectorGraphicsExporter();
		assertTrue(exporter.acceptsFilename("chart.svg"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The returned size is the drawn chart's; the test checks only lower bounds for it.
		Dimension size = LscChartView.exportTemplate((LscTemplate) d.getTemplate("Chart"), out, exporter, ExportTask.createProperties(), 1.0);
		assertTrue(out.toString("UTF-8").contains("<svg"));
		assertTrue(size.width > 400 && size.height > 210, size.toString());
	}
}
