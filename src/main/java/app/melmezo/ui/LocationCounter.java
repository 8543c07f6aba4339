/*
 * Visitor that increments the view's shared visitedCount once per visited location; countLocations
 * zeroes the counter before the traversal and returns it after.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Location;

/**
 * Counts the visited locations.
 */
final class LocationCounter extends AbstractVisitor {
  private MapBasedView view;

  LocationCounter(MapBasedView view) {
    super();
    this.view = view;
  }

  public final void visitLocation(Location location) {
    this.view.visitedCount++;
  }
}
