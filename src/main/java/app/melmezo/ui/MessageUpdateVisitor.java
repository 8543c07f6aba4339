/*
 * Recomputes every message of a template when acceptTemplateForUpdate walks it.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Message;

final class MessageUpdateVisitor extends AbstractVisitor { // visitor of Template
  private MessageRenderer renderer;

  MessageUpdateVisitor(MessageRenderer messageRenderer) {
    renderer = messageRenderer;
  }

  @Override
  public final void visitMessage(Message m) {
    renderer.refresh(m);
  }
}
