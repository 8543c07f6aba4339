package app.melmezo.ui;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

/**
 * Edge map from the source to the first nail, or to the target if the edge has no nails.
 */
public final class StartMap extends GraphController {

  public StartMap(int modifiers) {
    super(modifiers);
  }

  @Override
  protected final Element getSourceElement(Edge edge) {
    return edge.getSource();
  }

  @Override
  protected final Element getTargetElement(Edge edge) {
    Node target = edge.getFirst();
    return (target == null) ? edge.getTarget() : target;
  }
}
