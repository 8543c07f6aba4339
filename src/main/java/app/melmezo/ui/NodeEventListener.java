/*
 * Adapter that forwards model events to a StateNode. A property change refreshes the property's
 * parent element, an insertion adds the new element, and a removal drops the element before it
 * leaves the model.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class NodeEventListener extends AbstractEventListener {

  /** Node notified of model changes */
  private StateNode node;

  NodeEventListener(StateNode node) {
    this.node = node;
  }

  @Override
  public final void propertyChanged(Property p, String name, Object oldValue, Object newValue) {
    this.node.refresh(p.getParent());
  }

  @Override
  public final void afterInsertion(Node parent, Node elm) {
    this.node.addElement(elm);
  }

  @Override
  public final void beforeRemoval(Node parent, Node elm) {
    this.node.removeElement(elm);
  }
}
