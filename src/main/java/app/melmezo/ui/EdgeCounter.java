/*
 * Visitor that adds one to the view's shared visitedCount for each edge it visits; the caller
 * zeroes the counter first and reads it afterwards.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

/**
 * Counts the visited edges.
 */
final class EdgeCounter extends AbstractVisitor {
  private MapBasedView view;

  EdgeCounter(MapBasedView view) {
    super();
    this.view = view;
  }

  public final void visitEdge(Edge edge) {
    this.view.visitedCount++;
  }
}
