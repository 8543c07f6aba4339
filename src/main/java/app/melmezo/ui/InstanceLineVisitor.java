/*
 * Adds every instance line of a template to the renderer, or refreshes each of them.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.InstanceLine;

final class InstanceLineVisitor extends AbstractVisitor {
  private InstanceRenderer renderer;
  private boolean add;

  InstanceLineVisitor(InstanceRenderer instanceRenderer, boolean add) {
    renderer = instanceRenderer;
    this.add = add;
  }

  @Override
  public final void visitInstanceLine(InstanceLine il) {
    if (add) {
      renderer.addElement(il);
    } else {
      renderer.refresh(il);
    }
  }
}
