/*
 * Keeps the renderer's element list in step with messages. Inserted children are added, children
 * are dropped before removal while still attached, and reconnections or property changes trigger
 * update.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;

// Auxiliary listener class for Messages, updates a message when it is added,
// removed, reconnected or changed
final class MessageListener extends AbstractEventListener { // listener of Message
  private MessageRenderer renderer;

  MessageListener(MessageRenderer messageRenderer) {
    renderer = messageRenderer;
  }

  public final void afterInsertion(Node p, Node c) {
    renderer.addElement(c);
  }

  public final void beforeRemoval(Node p, Node c) {
    renderer.removeElement(c);
  }

  public final void messageSourceChanged(Message src, InstanceLine o,
      InstanceLine n) {
    renderer.refresh(src);
  }

  public final void messageTargetChanged(Message src, InstanceLine o,
      InstanceLine n) {
    renderer.refresh(src);
  }

  public final void propertyChanged(Property p, String pn, Object o, Object n) {
    // p is a property of the message, such as x or y, so its parent is the message to refresh.
    renderer.refresh(p.getParent());
  }
}
