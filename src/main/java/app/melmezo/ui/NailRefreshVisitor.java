/*
 * Visitor that calls its NailMap's refresh on every visited nail; acceptTemplateForUpdate creates
 * one for each template update.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Nail;

/**
 * Visitor refreshing each visited nail.
 */
final class NailRefreshVisitor extends AbstractVisitor {
  private NailMap owner;

  NailRefreshVisitor(NailMap owner) {
    super();
    this.owner = owner;
  }

  public final void visitNail(Nail nail) {
    this.owner.refresh(nail);
  }
}
