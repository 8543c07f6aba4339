package app.melmezo.ui;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

/**
 * Node drawn as a circle with a given radius.
 */
public abstract class StateNode extends GraphNode {

  /** Radius in pixels. */
  private int radius,

  /** Diameter in pixels. */
  diameter;

  /** Temporary arc object. */
  private Arc2D arc = new Arc2D.Double(Arc2D.OPEN);

  /** Temporary circle object. */
  private Ellipse2D ellipse = new Ellipse2D.Double();

  //-----------------------------------------------------------------------

  /** Listener forwarding model changes to this node. */
  protected EventListener listener = new NodeEventListener(this);

  /**
   * Constructor.
   * 
   * @param width int.
   * @param rad int.
   */
  public StateNode(int width, int rad) {
    super(width);
    this.radius = rad;
    // The diameter is cached for setBounds. For example, rad 7 gives 14.
    this.diameter = rad * 2;
  }

  // -----------------------------------------------------------------------
  // Drawing definitions
  // -----------------------------------------------------------------------

  /**
   * Draws a circle of radius 8 centred at the given point.
   * 
   * @param g Graphics2D.
   * @param x double.
   * @param y double.
   * @param rad int.
   * @param c Color.
   */
  protected final void drawCircle(Graphics2D g, double x, double y, int rad, Color c) {
    // A 16 by 16 frame at (x-8, y-8) gives a circle of radius 8 centred on (x, y).
    this.ellipse.setFrame(x - 8, y - 8, 16, 16);

    g.setColor(c);
    g.draw(this.ellipse);
  }

  /**
   * Draws an arc of radius 5 centred at the given point.
   * 
   * @param g Graphics2D.
   * @param x double.
   * @param y double.
   * @param rad int.
   * @param c Color.
   * @param start int.
   * @param ext int.
   */
  protected final void drawArc(Graphics2D g, double x, double y, int rad, Color c, int start,
      int ext) {
    // Arc2D angles are in degrees. They are measured counter-clockwise from the 3 o'clock
    // direction.
    this.arc.setArcByCenter(x, y, 5, start, ext, Arc2D.OPEN);

    g.setColor(c);
    g.draw(this.arc);
  }

  // -----------------------------------------------------------------------

  /**
   * {@inheritDoc}
   */
  @Override
  public final void updateBounds(ElementList list, Element elm, int index) {
    // This is the top-left corner of the circle's bounding square.
    double x = getX(elm) - this.radius;
    double y = getY(elm) - this.radius;

    // Pads 1 pixel before the circle and 2 after it. For example, radius 10 at (50, 50) gives x =
    // 40 and the values 39 and 62.
    list.setBounds(index, x - 1, y - 1, x + this.diameter + 1 + 1, y + this.diameter + 1 + 1);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void paint(ElementList list, int index, Graphics2D g) {
    Element elm = (Element) list.elements[index];

    int x = getX(elm);
    int y = getY(elm);

    Color selectColor = (Color) elm.getPropertyValue("color");
    Color edgeColor = STATE_OUTLINE_COL;

    // Partial coverage wins over trace coverage. With neither, the plain outline colour is kept.
    if (list.getPartCoverage(index) > 0) edgeColor = PART_COV_COL;
    else if (list.getTraceCoverage(index) > 0) edgeColor = TRACE_COV_COL;

    int rad = this.radius;

    Color fill = getFillColor(list, index, selectColor);

    this.ellipse.setFrame(x - rad, y - rad, rad + rad, rad + rad);
    // The fill is drawn before the outline so the outline stays visible on top.
    g.setColor(fill);
    g.fill(this.ellipse);
    g.setColor(edgeColor);
    g.draw(this.ellipse);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean hitTest(ElementList list, int index, double x, double y) {
    Element elm = (Element) list.elements[index];

    double dx = x - getX(elm);
    double dy = y - getY(elm);

    // Squared distances avoid a square root, and points on the edge count as inside. For example,
    // radius 10 and offset (6, 8) gives 36 + 64 = 100, which is inside.
    if (dx * dx + dy * dy <= this.radius * this.radius) return true;

    return false;
  }
}
