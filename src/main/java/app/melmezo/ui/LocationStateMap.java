/*
 * Draws location elements and keeps the label boxes of each location's name, invariant, rate and
 * comments in step with mouse-over highlighting. Locations enter through acceptAddVisitor, which
 * walks a template with a LocationAttachVisitor, and are brought up to date by
 * acceptTemplateForUpdate with a LocationUpdateVisitor. Listener registration reaches the location
 * through the "#location" property and subscribes one listener to the location and to its init,
 * committed, urgent, x and y properties.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;

import java.awt.Graphics2D;

/**
 * Paints locations and updates the label boxes of their name, invariant, rate and comments.
 */
public class LocationStateMap extends StateNode {
  /**
   * Element kinds of the label boxes that follow a location's highlighting; set once by the
   * constructor.
   */
  private ElementType invariantBox;
  private ElementType rateBox;
  private ElementType commentsBox;
  private ElementType nameBox;

  public LocationStateMap(int layer, ElementType invKind, ElementType nameKind,
      ElementType rateKind, ElementType commentsKind) {
    super(layer, 12);
    invariantBox = invKind;
    nameBox = nameKind;
    rateBox = rateKind;
    commentsBox = commentsKind;
  }

  @Override
  public final void acceptAddVisitor(AbstractTemplate tpl) {
    tpl.acceptSafe(new LocationAttachVisitor(this));
  }

  @Override
  public final void acceptTemplateForUpdate(AbstractTemplate tpl) {
    tpl.acceptSafe(new LocationUpdateVisitor(this));
  }

  @Override
  public final void addListeners(Element loc) {
    Element location = (Element) loc.getPropertyValue("#location");
    location.addListener(listener);
    location.getProperty("init").addListener(listener);
    location.getProperty("committed").addListener(listener);
    location.getProperty("urgent").addListener(listener);
    location.getProperty("x").addListener(listener);
    location.getProperty("y").addListener(listener);
  }

  @Override
  public final void removeListeners(Element loc) {
    Element location = (Element) loc.getPropertyValue("#location");
    location.removeListener(listener);
    location.getProperty("init").removeListener(listener);
    location.getProperty("committed").removeListener(listener);
    location.getProperty("urgent").removeListener(listener);
    location.getProperty("x").removeListener(listener);
    location.getProperty("y").removeListener(listener);
  }

  /**
   * The base shape is drawn first and the marks go on top: an outer circle of radius 8 for an
   * initial location, and an arc of radius 5 for a committed location, or for an urgent one only
   * when it is not also committed.
   */
  public final void paint(ElementList elements, int index, Graphics2D g) {
    super.paint(elements, index, g);

    Element location = (Element) elements.elements[index];
    int x = getX(location), y = getY(location);
    if (location.hasFlag("init")) {
      drawCircle(g, x, y, 8, STATE_INIT_OUTLINE_COL);
    }
    if (location.hasFlag("committed")) {
      drawArc(g, x, y, 5, STATE_INIT_OUTLINE_COL, 50, 260);
    } else if (location.hasFlag("urgent")) {
      drawArc(g, x, y, 5, STATE_INIT_OUTLINE_COL, 150, 240);
    }
  }

  @Override
  public final void setHighlighted(ElementList elements, int index, boolean push) {
    Location location = (Location) elements.elements[index];
    updateBox(nameBox, location.getLocalProperty("name"), push);
    updateBox(invariantBox, location.getLocalProperty("invariant"), push);
    updateBox(rateBox, location.getLocalProperty("exponentialrate"), push);
    updateBox(commentsBox, location.getLocalProperty("comments"), push);
    elements.setFlag(index, push, ElementList.MOUSE_OVER);
    canvas.repaintElement(index);
  }
}
