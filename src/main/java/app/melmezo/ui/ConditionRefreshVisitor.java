/*
 * Refreshes every condition of a template in the renderer.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Condition;

final class ConditionRefreshVisitor extends AbstractVisitor {
  private ConditionRenderer target;

  ConditionRefreshVisitor(ConditionRenderer renderer) {
    target = renderer;
  }

  @Override
  public final void visitCondition(Condition condition) {
    target.refresh(condition);
  }
}
