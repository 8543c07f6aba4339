/*
 * Reacts to an instance's x changing by visiting every message of its template. The instance is
 * stored in a shared field that MessageOfInstanceVisitor reads, so it must be set before
 * acceptSafe runs.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Visitor;

// Auxiliary listener class for the position of Instances, necessary to update the
// bounds of the messages linked to a moved instance
final class InstanceListener extends AbstractEventListener { // listener of LscInstance
  private Visitor messageVisitor = new MessageOfInstanceVisitor(this);
  final MessageRenderer owner;

  /**
   * Overwritten on each event. It is meaningful only during the visit that follows.
   */
  protected Element instance;

  InstanceListener(MessageRenderer messageRenderer) {
    owner = messageRenderer;
  }

  public final void propertyChanged(Property p, String n, Object o, Object o1) {
    instance = (Element) p.getParent(); // instance
    /*
     * iterate all the messages of the template
     */
    instance.getTemplate().acceptSafe(messageVisitor);
  }
}
