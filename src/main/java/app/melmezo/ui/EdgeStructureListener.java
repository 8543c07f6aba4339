package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Node;

/**
 * Inserts or removes the nails of children added to or removed from an edge.
 */
final class EdgeStructureListener extends AbstractEventListener {
  private NailMap owner;

  EdgeStructureListener(NailMap owner) {
    super();
    this.owner = owner;
  }

  public final void afterInsertion(Node parent, Node child) {
    child.acceptSafe(this.owner.insertVisitor);
  }

  public final void beforeRemoval(Node parent, Node child) {
    child.acceptSafe(this.owner.removeVisitor);
  }
}
