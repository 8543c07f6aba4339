/*
 * Edge dialog that fills six text areas from the edge's properties. On save it writes them back as
 * label commands, placing any new label around the middle of the edge.
 */
package com.talvitec.gui.editor;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * Dialog for an edge: select, guard, synchronisation, update (assignment), probability and
 * comments.
 */
public class EdgeEditor extends EditorBase {
	private JTextArea selectArea;
	private JTextArea guardArea;
	private JTextArea syncArea;
	private JTextArea assignmentArea;
	private JTextArea probabilityArea;
	private JTextArea commentsArea;

	public EdgeEditor(JFrame owner, Element edge) {
		super(owner, edge, PTEditorTrimmer.locale.getString("ptec_editEdge"), "xml/EdgeEditor.xml");
		// The XML builder assigns the areas in the base constructor; the area at index i edits the
		// property named at index i.
		JTextArea[] areas = { selectArea, guardArea, syncArea, assignmentArea, probabilityArea, commentsArea };
		String[] names = { "select", "guard", "synchronisation", "assignment", "probability", "comments" };
		for (int i = 0; i < areas.length; i++) {
			registerTextArea(areas[i]);
			areas[i].setText(readProperty(names[i]));
		}
		pack();
		setLocationRelativeTo(owner);
	}

	@Override
	public void save() {
		// new labels go beside the middle of the straight line between the ends
		Edge edge = (Edge) element;
		// Example: a source at (100, 40) and a target at (200, 80) give x = 155 and y = 60, so a
		// new select label goes at (155, 15) and a new comments label at (155, 90), 15 pixels
		// apart.
		int x = (edge.getSource().getX() + edge.getTarget().getX()) / 2 + 5;
		int y = (edge.getSource().getY() + edge.getTarget().getY()) / 2;
		element.getTemplate().getCommandManager().execute(new Command[] {
			setLabel("select", selectArea.getText().trim(), x, y - 45),
			setLabel("guard", guardArea.getText().trim(), x, y - 30),
			setLabel("synchronisation", syncArea.getText().trim(), x, y - 15),
			setLabel("assignment", assignmentArea.getText().trim(), x, y),
			setLabel("probability", probabilityArea.getText().trim(), x, y + 15),
			setLabel("comments", commentsArea.getText().trim(), x, y + 30)
		});
		dispose();
	}
}
