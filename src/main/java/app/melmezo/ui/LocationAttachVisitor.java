/*
 * Visitor that hands every location met in a template traversal to its LocationStateMap's
 * addElement; acceptAddVisitor creates a fresh one for each template.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Location;

/**
 * Visitor attaching each visited location.
 */
final class LocationAttachVisitor extends AbstractVisitor {
  private LocationStateMap painter;

  LocationAttachVisitor(LocationStateMap painter) {
    super();
    this.painter = painter;
  }

  public final void visitLocation(Location location) {
    this.painter.addElement(location);
  }
}
