/*
 * Abstract graph node drawn as a small filled circle of radius 5 around the element's position.
 * updateBounds, paint and hitTest all take the same centre from getX and getY, so the bounds, the
 * drawing and the clickable area line up. Selection repaints just that element, and the node
 * cannot be resized.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Small round node with a fixed radius of 5 pixels.
 */
public abstract class NailNode extends GraphNode {
  /**
   * Radius in pixels.
   */
  private final int radius = 5,

  /**
   * Diameter in pixels.
   */
  diameter = 10;


  /**
   * Constructor.
   * 
   * @param w int.
   */
  public NailNode(int w) {
    super(w);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public final void updateBounds(ElementList list, Element elm, int index) {
    // This is the top-left corner of the circle: a centre of (50, 40) gives (45, 35).
    double x = getX(elm) - NailNode.this.radius;
    double y = getY(elm) - NailNode.this.radius;
    // The bounds reach one pixel past the circle on each side. For the centre (50, 40) this passes
    // 44, 34, 56 and 46.
    list.setBounds(index, x - 1, y - 1, x + NailNode.this.diameter + 1, y + NailNode.this.diameter
        + 1);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void paint(ElementList list, int index, Graphics2D g) {
    Element elm = (Element) list.elements[index];

    int x = getX(elm);
    int y = getY(elm);

    // The fill comes from getFillColor given NAIL_FILL_COL. The outline is then drawn over it in
    // NAIL_COL as a full 360-degree arc.
    Color fill = getFillColor(list, index, NAIL_FILL_COL);
    g.setColor(fill);
    g.fillOval((int) (x - NailNode.this.radius), (int) (y - NailNode.this.radius),
        NailNode.this.diameter, NailNode.this.diameter);

    g.setColor(NAIL_COL);
    g.drawArc((int) (x - NailNode.this.radius), (int) (y - NailNode.this.radius),
        NailNode.this.diameter, NailNode.this.diameter, 0, 360);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean hitTest(ElementList list, int index, double x, double y) {
    Element elm = (Element) list.elements[index];

    double dx = x - getX(elm);
    double dy = y - getY(elm);

    // The squared distance is compared with 25, so no square root is needed. An offset of (3, 4)
    // gives 25 and hits; an offset of (4, 4) gives 32 and misses.
    if (dx * dx + dy * dy <= this.radius * this.radius) return true;

    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void setSelected(ElementList list, int index, boolean on) {
    // After the flag changes, only this element's area is repainted.
    list.setSelected(index, on);
    canvas.repaintElement(index);
  }

  /**
   * @return false
   */
  @Override
  protected final boolean isResizable() {
    return false;
  }

}
