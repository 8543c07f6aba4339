/*
 * Visitor that removes every visited nail from its NailMap; EdgeStructureListener runs it on
 * children just before they leave an edge.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Nail;

/**
 * Visitor removing each visited nail.
 */
final class NailRemoveVisitor extends AbstractVisitor {
  private NailMap owner;

  NailRemoveVisitor(NailMap owner) {
    super();
    this.owner = owner;
  }

  public final void visitNail(Nail nail) {
    this.owner.removeElement(nail);
  }
}
