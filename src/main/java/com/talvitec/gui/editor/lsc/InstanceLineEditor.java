/*
 * Dialog that edits an instance line's name and comments, loading both from element properties and
 * saving trimmed values in one command batch.
 */
package com.talvitec.gui.editor.lsc;

import com.talvitec.gui.editor.EditorBase;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class InstanceLineEditor extends EditorBase {
  private JTextField nameControl;
  private JTextArea comments;

  public InstanceLineEditor(JFrame owner, Element element) {
    // The public constructor always uses the title "Edit".
    this(owner, element, "Edit");
  }

  private InstanceLineEditor(JFrame owner, Element element, String title) {
    super(owner, element, title, "xml/InstanceLineEditor.xml");
    // Only the comments area is registered; the name is edited in a single-line field.
    registerTextArea(comments);
    nameControl.setText(readProperty("name"));
    comments.setText(readProperty("comments"));
    pack();
    setLocationRelativeTo(owner);
  }

  @Override
  public final void save() {
    element.getTemplate().getCommandManager().execute(new Command[]{
      setProperty("name", nameControl.getText().trim()),
      setProperty("comments", comments.getText().trim())
    });
    dispose();
  }
}
