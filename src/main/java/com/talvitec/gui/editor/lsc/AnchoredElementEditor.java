/*
 * Dialog that edits an element's main text and its comments, reading both from element properties
 * when opened and writing them back as one command batch on save.
 */
package com.talvitec.gui.editor.lsc;

import com.talvitec.gui.editor.EditorBase;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Update;

import javax.swing.JFrame;
import javax.swing.JTextArea;

public class AnchoredElementEditor extends EditorBase {
  private JTextArea textArea;
  private JTextArea comments;
  private final String label;

  public AnchoredElementEditor(JFrame owner, Element element, String title, String xmlPath) {
    super(owner, element, title, xmlPath);
    // Nothing here creates the text areas, so they must already exist once the superclass
    // constructor has built the dialog from xmlPath.
    registerTextArea(textArea);
    registerTextArea(comments);
    // Updates keep their text in the "update" property; any other element uses "condition".
    label = element instanceof Update? "update" : "condition";
    textArea.setText(readProperty(label));
    comments.setText(readProperty("comments"));
    pack();
    setLocationRelativeTo(owner);
  }

  @Override
  public final void save() {
    // Both trimmed values go to the template's command manager in a single execute call before the
    // dialog closes.
    element.getTemplate().getCommandManager().execute(new Command[]{
      setProperty( label, textArea.getText().trim()),
      setProperty( "comments", comments.getText().trim())
    });
    dispose();
  }
}
