package com.talvitec.gui.editor;

import com.talvitec.model.core2.Command;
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
		element.getTemplate().getCommandManager().execute(new Command[] {
			setProperty("select", selectArea.getText().trim()),
			setProperty("guard", guardArea.getText().trim()),
			setProperty("synchronisation", syncArea.getText().trim()),
			setProperty("assignment", assignmentArea.getText().trim()),
			setProperty("probability", probabilityArea.getText().trim()),
			setProperty("comments", commentsArea.getText().trim())
		});
		dispose();
	}
}
