/*
 * Forwards each Location reached during a model walk to the state map's refresh method.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Location;

/**
 * Visitor refreshing each visited location.
 */
final class LocationUpdateVisitor extends AbstractVisitor {
  /**
   * Held by reference, so refreshes act on the caller's map.
   */
  private LocationStateMap painter;

  LocationUpdateVisitor(LocationStateMap painter) {
    super();
    this.painter = painter;
  }

  public final void visitLocation(Location location) {
    this.painter.refresh(location);
  }
}
