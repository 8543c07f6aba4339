package com.talvitec.gui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.gui.App;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Template;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.Segment;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.syntax.jedit.tokenmarker.Token;

import app.melmezo.ui.ChartCanvas;
import app.melmezo.ui.ElementType;

/**
 * The editor tab: the project tree, drawing a template with the tools and dialogs,
 * and the declarations editor, driven through the program's own handlers (mouse events on the
 * canvas, the toolbar and menu actions, the tree's cell editor, keys in the text editor).
 */
class EditorTest {
	private static SystemInspector si;
	private static PTEditorTrimmer ed;

	@BeforeAll
	static void start() throws Exception {
		si = App.start();
		ed = si.editor;
	}

	private static List<Node> nodes(Template t) {
		List<Node> list = new ArrayList<Node>();
		for (Node n = t.getFirst(); n != null; n = n.getNext())
			list.add(n);
		return list;
	}

	/** A mouse event at a model point on the canvas, handed to the canvas's listeners. */
	private static void mouse(int id, double x, double y, int clicks) {
		ChartCanvas view = ed.control.view;
		Point2D p = view.getViewTransform().transform(new Point2D.Double(x, y), null);
		int mods = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
		view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), mods, (int) p.getX(), (int) p.getY(),
				clicks, false, MouseEvent.BUTTON1));
	}

	private static void click(double x, double y) {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, 1);
	}

	/** A location, then an edge with a nail from it to Sent; undo takes both back, redo stays possible. */
	@Test
	void drawLocationAndEdgeThenUndo() throws Exception {
		Template t = App.openEditorModel();
		int before = nodes(t).size();
		App.edt(() -> {
			ed.locationToolAction.actionPerformed(null);
			click(96, 160);
			ed.transitionToolAction.actionPerformed(null);
			mouse(MouseEvent.MOUSE_PRESSED, 96, 160, 1);
			mouse(MouseEvent.MOUSE_DRAGGED, 160, 96, 0);
			mouse(MouseEvent.MOUSE_RELEASED, 160, 96, 1);
			click(200, 0);
			ed.selectToolAction.actionPerformed(null);
		});
		List<Node> nodes = nodes(t);
		assertEquals(before + 2, nodes.size());
		Location added = (Location) nodes.get(before);
		Edge edge = (Edge) nodes.get(before + 1);
		assertEquals(96, added.getX());
		assertEquals(added, edge.getSource());
		assertEquals("Sent", edge.getTarget().getPropertyValue("name"));
		assertEquals(160, edge.getNails().getX());
		App.edt(() -> {
			si.undoAction.actionPerformed(null);
			si.undoAction.actionPerformed(null);
		});
		assertEquals(before, nodes(t).size());
		assertTrue(App.edt(si.redoAction::isEnabled));
	}

	/**
	 * Labels: the location dialog places a new label beside its location; deleting the
	 * label and undoing brings it back at its place and on the canvas once; a guard with a syntax
	 * error is marked after Tools > Check syntax.
	 */
	@Test
	void labelsOfDialogsDeleteAndErrors() throws Exception {
		Template t = App.openEditorModel();
		Location far = (Location) nodes(t).get(2);
		App.edt(() -> {
			LocationEditor dialog = new LocationEditor(si, far);
			App.find(dialog, JTextField.class, null).setText("Far");
			dialog.okAction.actionPerformed(null);
		});
		Property name = far.getLocalProperty("name");
		assertEquals("Far", name.getValue());
		assertEquals(290, name.getX());
		assertEquals(170, name.getY());
		App.edt(() -> {
			ed.selectToolAction.actionPerformed(null);
			click(295, 175);
			ed.control.deleteAction.actionPerformed(null);
		});
		assertFalse(far.isPropertyLocal("name"));
		assertEquals(-1, (int) App.edt(() -> ed.control.view.indexOfElement(name, ElementType.STATENAME)));
		App.edt(() -> si.undoAction.actionPerformed(null));
		Property back = far.getLocalProperty("name");
		assertEquals(290, back.getX());
		assertEquals(170, back.getY());
		assertTrue(App.edt(() -> ed.control.view.indexOfElement(back, ElementType.STATENAME)) >= 0);

		Edge edge = (Edge) nodes(t).get(3);
		App.edt(() -> {
			edge.setProperty("guard", "x <");
			si.checkSyntaxAction.actionPerformed(null);
		});
		App.waitFor(() -> !((ArrayList<?>) edge.getProperty("guard").getPropertyValue("errors")).isEmpty(), 10000);
	}

	/** The tooltip of a location with a rate of exponential shows the rate once, under its own caption. */
	@Test
	void locationTooltipShowsRateOnce() throws Exception {
		Template t = App.openEditorModel();
		String tip = App.edt(() -> {
			t.getFirst().setProperty("exponentialrate", "7");
			ChartCanvas view = ed.control.view;
			Point2D p = view.getViewTransform().transform(new Point2D.Double(-9, 0), null);
			return view.getToolTipText(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, (int) p.getX(), (int) p.getY(), 0, false));
		});
		assertEquals(1, tip.split("7", -1).length - 1, tip);
	}

	/**
	 * Renaming a template in the tree sticks (the Name field follows it and does not write
	 * its old text back); parameters typed in their field are undone like other edits; the tree
	 * selects the declarations into the text editor.
	 */
	@Test
	void treeRenameParametersAndDeclarations() throws Exception {
		Template t = App.openEditorModel();
		JTree tree = (JTree) ed.treePane.getViewport().getView();
		App.edt(() -> {
			tree.startEditingAtPath(tree.getSelectionPath());
			App.find(tree, JTextField.class, null).setText("Emitter");
			tree.stopEditing();
			si.getCurrentDocument();
		});
		assertEquals("Emitter", t.getPropertyValue("name"));
		assertEquals("Emitter", ed.processField.getText());

		App.edt(() -> {
			ed.parameterField.setText("int q");
			ed.parameterField.postActionEvent();
		});
		assertEquals("int q", t.getPropertyValue("parameter"));
		App.edt(() -> {
			si.undoAction.actionPerformed(null);
			si.getCurrentDocument();
		});
		assertEquals("int p", t.getPropertyValue("parameter"));
		assertEquals("int p", ed.parameterField.getText());

		App.edt(() -> tree.setSelectionRow(1));
		assertEquals(t.getDocument().getProperty("declaration"), ed.selectedElement.selection);
		assertTrue(ed.isTextEditorActive);
		assertFalse(ed.namePanel.isVisible());
	}

	/** Typing in the declarations is coloured, Ctrl+Z in the editor undoes it, errors are marked. */
	@Test
	void declarationsTypingUndoAndColours() throws Exception {
		Template t = App.openEditorModel();
		Document d = t.getDocument();
		App.edt(() -> ed.selectedElement.select(d.getProperty("declaration")));
		String before = (String) d.getPropertyValue("declaration");
		App.edt(() -> {
			for (char c : "int y;".toCharArray())
				ed.textEditor.processKeyEvent(new KeyEvent(ed.textEditor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		});
		assertEquals("int y;" + before, d.getPropertyValue("declaration"));
		Token token = App.edt(() -> {
			Segment line = new Segment();
			ed.textEditor.getLineText(0, line);
			return ed.textEditor.getTokenMarker().markTokens(line, 0);
		});
		assertEquals(Token.KEYWORD3, token.id);
		assertEquals(3, token.length);

		App.edt(() -> {
			ed.textEditor.processKeyEvent(new KeyEvent(ed.textEditor, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK,
					KeyEvent.VK_Z, KeyEvent.CHAR_UNDEFINED));
		});
		assertEquals(before, d.getPropertyValue("declaration"));
		assertEquals(before, App.edt(() -> ed.textEditor.getText()));

		App.edt(() -> {
			ed.textEditor.setText("int 5bad;");
			si.checkSyntaxAction.actionPerformed(null);
		});
		App.waitFor(() -> !((ArrayList<?>) d.getProperty("declaration").getPropertyValue("errors")).isEmpty(), 10000);
		assertEquals("int 5bad;", d.getPropertyValue("declaration"));
	}
}
