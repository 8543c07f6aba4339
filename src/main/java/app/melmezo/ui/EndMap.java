package app.melmezo.ui;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

/**
 * Edge map from the last nail, or the source if the edge has no nails, to the target.
 */
public final class EndMap extends GraphController {

  public EndMap(int layer) {
    super(layer);
  }

  @Override
  protected final Element getSourceElement(Edge edge) {
    Node nail = edge.getFirst();
    if (nail == null)
      return edge.getSource();
    while (nail.getNext() != null)
      nail = nail.getNext();
    return nail;
  }

  @Override
  protected final Element getTargetElement(Edge edge) {
    return edge.getTarget();
  }
}
