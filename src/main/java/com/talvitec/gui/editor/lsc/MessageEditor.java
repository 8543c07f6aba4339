/*
 * Dialog that edits a message's text and comments and, on save, stores the text together with a
 * horizontal offset that places it midway between the message's source and its anchor end.
 */
package com.talvitec.gui.editor.lsc;

import com.talvitec.gui.editor.EditorBase;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.LscElement;
import com.talvitec.model.core2.lsc.Message;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JTextArea;

public class MessageEditor extends EditorBase {
  private JTextArea messageTextArea;
  private JTextArea comments;

  @Override
  public final int getAnchorX() {
    // The anchor is the target's x when the message has a target, otherwise the message's own x.
    Message message = (Message)element;
    if (message.getTarget() != null) {
      return message.getTarget().getX();
    } else {
      return message.getX();
    }
  }

  public MessageEditor(JFrame owner, Element element) {
    super(owner, element, "Edit Message", "xml/MessageEditor.xml");
    registerTextArea(messageTextArea);
    registerTextArea(comments);
    messageTextArea.setText(readProperty("message"));
    comments.setText(readProperty("comments"));
    pack();
    setLocationRelativeTo(owner);
  }

  @Override
  public final void save() {
    Message message = (Message) element;
    // Half the source-to-anchor distance minus half the text width centers the text, e.g. source x
    // 300, anchor x 100 and width 60 give 100 - 30 = 70; integer division drops remainders, so a
    // delta of 201 still gives 100.
    int delta = message.getSource().getX() - getAnchorX();
    String text = messageTextArea.getText().trim();
    // The width is measured in the font stored on the "message" property.
    Font font = (Font) element.getProperty("message").getPropertyValue("font");
    int width = LscElement.getWidth(text, font, null);
    int offset = delta / 2 - width / 2;
    // The text with its offset and the trimmed comments go through one execute call before the
    // dialog closes.
    element.getTemplate().getCommandManager().execute(new Command[]{
      setPropertyAt("message", text, offset),
      setProperty("comments", comments.getText().trim())
    });
    dispose();
  }
}
