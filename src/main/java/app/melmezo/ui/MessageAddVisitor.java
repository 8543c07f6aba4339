/*
 * Registers every message of a template with the renderer when acceptAddVisitor walks it.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Message;

final class MessageAddVisitor extends AbstractVisitor { // visitor of Template
  private MessageRenderer renderer;

  MessageAddVisitor(MessageRenderer messageRenderer) {
    renderer = messageRenderer;
  }

  @Override
  public final void visitMessage(Message m) {
    renderer.addElement(m);
  }
}
