/*
 * Relays nail changes to a NailMap: a changed nail property refreshes the nail that owns it, and
 * inserted or removed children are added to or removed from the map. Both insertion and removal
 * cast the child to Nail, so this listener is registered on nails, whose children must be nails.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

/**
 * Keeps the nail map up to date when nails or their properties change.
 */
final class NailEventListener extends AbstractEventListener {
  private NailMap owner;

  NailEventListener(NailMap owner) {
    super();
    this.owner = owner;
  }

  public final void propertyChanged(Property property, String attribute, Object oldValue,
      Object newValue) {
    Element source = property.getParent();
    this.owner.refresh(source);
  }

  public final void afterInsertion(Node parent, Node child) {
    this.owner.addElement((Nail) child);
  }

  public final void beforeRemoval(Node parent, Node child) {
    this.owner.removeElement((Nail) child);
  }
}
