/*
 * Draws an instance line: a box with the instance name at its top, a vertical line down to the
 * foot, and a bar at the foot. Painting, hit testing and bounds use the same geometry. The
 * InstanceLineListener keeps the element list current as instances change and as the chart length
 * moves the feet.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public class InstanceRenderer extends GraphNode {
  private static final Font NAME_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
  /**
   * Height of the name box; messages and the prechart start below it, at y 30.
   */
  private static final int HEAD_HEIGHT = 20;
  private static final int FOOT_WIDTH = 20;
  private EventListener listener;

  public InstanceRenderer(int layer) {
    super(layer);
    listener = new InstanceLineListener(this);
  }

  @Override
  public final void acceptAddVisitor(AbstractTemplate t) {
    t.acceptSafe(new InstanceLineVisitor(this, true));
  }

  @Override
  public final void addListeners(Element e) {
    Element i = (Element) e.getPropertyValue("#instance");
    i.addListener(listener);
    i.getProperty("x").addListener(listener);
    i.getProperty("name").addListener(listener);
    ((Element) e.getPropertyValue("#lscTemplate")).getProperty("length").addListener(listener);
  }

  @Override
  public final void removeListeners(Element e) {
    Element i = (Element) e.getPropertyValue("#instance");
    i.removeListener(listener);
    i.getProperty("x").removeListener(listener);
    i.getProperty("name").removeListener(listener);
    ((Element) e.getPropertyValue("#lscTemplate")).getProperty("length").removeListener(listener);
  }

  private static String getName(InstanceLine il) {
    String name = (String) il.getPropertyValue("name");
    return name == null ? "" : name;
  }

  private static int getHeadWidth(InstanceLine il) {
    return Math.max(40, LscElement.getWidth(getName(il), NAME_FONT, null) + 10);
  }

  @Override
  public final void paint(ElementList el, int i, Graphics2D g) {
    InstanceLine il = (InstanceLine) el.elements[i];
    Color color = getFillColor(el, i, (Color) il.getPropertyValue("color"));
    String name = getName(il);
    int x = il.getX();
    int top = il.getY();
    int width = getHeadWidth(il);
    int foot = il.getYFoot();

    g.setColor(LscElement.lighter(color, 0.9f));
    g.fillRect(x - width / 2, top, width, HEAD_HEIGHT);
    g.setColor(color);
    g.drawRect(x - width / 2, top, width, HEAD_HEIGHT);
    g.setFont(NAME_FONT);
    g.drawString(name, x - LscElement.getWidth(name, NAME_FONT, null) / 2, top + HEAD_HEIGHT - 6);
    g.drawLine(x, top + HEAD_HEIGHT, x, foot);
    g.fillRect(x - FOOT_WIDTH / 2, foot - 3, FOOT_WIDTH, 6);
  }

  @Override
  public final boolean hitTest(ElementList el, int i, double x, double y) {
    InstanceLine il = (InstanceLine) el.elements[i];
    double dx = Math.abs(x - il.getX());
    int top = il.getY();
    int foot = il.getYFoot();
    // The name box, the line (3 units either side) and the foot bar.
    if (dx <= getHeadWidth(il) / 2 && y >= top && y <= top + HEAD_HEIGHT) {
      return true;
    }
    if (dx <= 3 && y >= top && y <= foot) {
      return true;
    }
    return dx <= FOOT_WIDTH / 2 && Math.abs(y - foot) <= 3;
  }

  @Override
  public final void updateBounds(ElementList el, Element e, int i) {
    InstanceLine il = (InstanceLine) e;
    int half = Math.max(getHeadWidth(il), FOOT_WIDTH) / 2;
    el.setBounds(i, il.getX() - half - 1, il.getY() - 1, il.getX() + half + 1, il.getYFoot() + 4);
  }
}
