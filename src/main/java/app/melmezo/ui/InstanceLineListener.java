/*
 * Keeps an InstanceRenderer's element list in step with instance lines: inserted lines are added,
 * lines are dropped before removal, and a changed x or name refreshes the line. A changed chart
 * length refreshes every line of the chart, since it moves their feet.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.LscTemplate;

final class InstanceLineListener extends AbstractEventListener {
  private InstanceRenderer renderer;
  private InstanceLineVisitor updater;

  InstanceLineListener(InstanceRenderer instanceRenderer) {
    renderer = instanceRenderer;
    updater = new InstanceLineVisitor(instanceRenderer, false);
  }

  public final void afterInsertion(Node p, Node c) {
    renderer.addElement(c);
  }

  public final void beforeRemoval(Node p, Node c) {
    renderer.removeElement(c);
  }

  public final void propertyChanged(Property p, String pn, Object o, Object n) {
    Element e = p.getParent();
    if (e instanceof LscTemplate) {
      ((LscTemplate) e).acceptSafe(updater);
    } else {
      renderer.refresh(e);
    }
  }
}
