/*
 * Refreshes each message connected to the instance stored in InstanceListener, and then relays its
 * text label. Messages are matched by identity against source or target.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Message;

// Visitor class to update messages linked to an instance
final class MessageOfInstanceVisitor extends AbstractVisitor { // visitor of Template
  private InstanceListener listener;

  MessageOfInstanceVisitor(InstanceListener instanceListener) {
    listener = instanceListener;
  }

  @Override
  public final void visitMessage(Message m) {
    if (m.getSource() == listener.instance || m.getTarget() == listener.instance) {
      // The instance is either the source or the target of this message
      listener.owner.refresh(m);
      // The label sits on the message's "message" property and moves with the message.
      listener.owner.repaintMessageLabel(m.getProperty("message"));
    }
  }
}
