/*
 * Adds every condition of a template to the renderer.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Condition;

final class ConditionAddVisitor extends AbstractVisitor {
  private ConditionRenderer target;

  ConditionAddVisitor(ConditionRenderer renderer) {
    target = renderer;
  }

  @Override
  public final void visitCondition(Condition condition) {
    target.addElement(condition);
  }
}
