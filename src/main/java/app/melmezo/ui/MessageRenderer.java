/*
 * Draws a message as a horizontal arrow between instance lines, with a circle at the open end of a
 * lost or found message. The same endpoint computation drives painting, hit testing and bounds, so
 * all three stay consistent. MessageListener and InstanceListener keep the element list current as
 * messages change or instances move. repaintMessageLabel refreshes the matching text label after
 * such a move.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

public class MessageRenderer extends GraphNode {
  private EventListener messageListener;
  private EventListener instanceListener;
  /**
   * Vertical half-spread of the arrow head: each stroke starts this far above or below the shaft.
   */
  private double arrowLength;
  /**
   * Horizontal length of the arrow head, measured back from the target end.
   */
  private double arrowWidth;
  private int circleRadius;
  /**
   * Reused by every paint call and reset before each use.
   */
  private GeneralPath arrowPath; 
  private LscElementType messageType;

  public MessageRenderer(int preferredSize, LscElementType messageType) {
    super(preferredSize);
    arrowLength = 3;
    arrowWidth = 6;
    circleRadius = 4;
    messageListener = new MessageListener(this);
    instanceListener = new InstanceListener(this);
    arrowPath = new GeneralPath();
    this.messageType = messageType;
  }
  
  @Override
  public final void acceptAddVisitor(AbstractTemplate t) {
    t.acceptSafe(new MessageAddVisitor(this));
  }

  @Override
  public final void acceptTemplateForUpdate(AbstractTemplate t) {
    t.acceptSafe(new MessageUpdateVisitor(this));
  }

  @Override
  public final void addListeners(Element e) {
    Element m = (Element) e.getPropertyValue("#message");
    m.addListener(messageListener);
    // The message element gets insertion and removal events, and its x and y trigger a redraw.
    m.getProperty("y").addListener(messageListener);
    m.getProperty("x").addListener(messageListener);
    Element i = (Element) e.getPropertyValue("#instance");
    // Only the instance's x matters, since messages attach to instance lines horizontally.
    i.getProperty("x").addListener(instanceListener);
  }

  @Override
  public final void removeListeners(Element e) {
    Element m = (Element) e.getPropertyValue("#message");
    m.removeListener(messageListener);
    m.getProperty("y").removeListener(messageListener);
    m.getProperty("x").removeListener(messageListener);
    Element i = (Element) e.getPropertyValue("#instance");
    i.getProperty("x").removeListener(instanceListener);
  }

  @Override
  public final void paint(ElementList el, int i, Graphics2D g) {
    Message m = (Message) el.elements[i];
    // Get color
    if (el.isSelected(i)) {
      g.setColor(SELECTED_COL);
    } else if (el.isMouseOver(i)) {
      g.setColor(MOUSE_OVER_REL_COL);
    } else if (el.isEmphasized(i)) {
      g.setColor(EMPH_COL);
    } else if (el.getPartCoverage(i) != 0) {
      g.setColor(PART_COV_COL);
    } else if (el.getTraceCoverage(i) != 0) {
      g.setColor(TRACE_COV_COL);
    } else {
      g.setColor(getColor(el, i, (Color) m.getPropertyValue("color")));
    }

    int[] line = computeEndpoints(m);
    int x1 = line[0];
    int x2 = line[1];
    int y = getY(m);

    // The circle marks the missing end: x2 for a lost message, x1 for a found one.
    if (m.getTarget() == null) {
      // If message.target==null, it is a lost message
      g.drawOval(x2 - circleRadius, y - circleRadius, 2 * circleRadius, 2 * circleRadius);
    } else if (m.getSource() == null) {
      // If message.source==null, it is a found message
      g.drawOval(x1 - circleRadius, y - circleRadius, 2 * circleRadius, 2 * circleRadius);
    }
    g.fillOval(x1 - 2, y - 2, 4, 4); // draw origin point
    g.drawLine(x1, y, x2, y); // draw line

    // draw arrow head
    final double headX = x1 > x2 ? x2 + arrowWidth : x2 - arrowWidth;
    arrowPath.reset();
    arrowPath.moveTo((float) headX, (float) (y - arrowLength));
    arrowPath.lineTo(x2, y);
    arrowPath.lineTo((float) headX, (float) (y + arrowLength));
    g.draw(arrowPath);
  }

  @Override
  public final boolean hitTest(ElementList el, int i, double x, double y) {
    Message m = (Message) el.elements[i];
    int[] line = computeEndpoints(m);
    double localX1 = line[0];
    double localX2 = line[1];
    double localY = getY(m);
    final double headX = localX1 > localX2 ? localX2 + arrowWidth : localX2 - arrowWidth;

    // Squared distance 9 means a click counts within 3 pixels of the shaft or either head stroke.
    if (Line2D.ptSegDistSq(localX1, localY, localX2, localY, x, y) <= 9) {
      return true;
    }
    if (Line2D.ptSegDistSq(headX, (double) (localY - arrowLength), localX2, localY, x, y) <= 9) {
      return true;
    }
    if (Line2D.ptSegDistSq(headX, (double) (localY + arrowLength), localX2, localY, x, y) <= 9) {
      return true;
    }
    return false;
  }

  @Override
  public final void setSelected(ElementList el, int i, boolean sel) {
    Message m = (Message) el.elements[i];
    Property text = m.getLocalProperty("message");
    // Selects the message's own text property with it, so the label highlights together with the
    // arrow.
    setPropertySelected(messageType, text, sel);
    el.setSelected(i, sel);
    canvas.repaintElement(i);
  }

  @Override
  public final void updateBounds(ElementList el, Element e, int i) {
    Message m = (Message) e;
    int[] line = computeEndpoints(m);
    double x1 = line[0];
    double x2 = line[1];
    double y = getY(m);
    double minX = x1 > x2 ? x2 : x1;
    double maxX = x1 > x2 ? x1 : x2;
    // Message rectangular bound includes the arrow head plus/minus one pixel
    el.setBounds(i, minX - arrowWidth - 1, y - arrowLength - 4, maxX + arrowWidth + 1, y + arrowLength + 4);
  }

  /**
   * Returns the x positions of the start and the end point of the message.
   */
  private int[] computeEndpoints(Message m) {
    // x1 is always the source side and x2 the target side, which sets the arrow's direction.
    InstanceLine target = (InstanceLine) m.getTarget();
    InstanceLine source = (InstanceLine) m.getSource();
    int localX1;
    int localX2;
    // Determine source and target
    if (target == null) {
      // If message.target==null, it has no target, i.e. it is lost
      localX1 = getX(source);
      // A lost message runs from its source to its own x position.
      localX2 = getX(m);
    } else if (source == null) {
      // If message.source==null, it has no source, i.e. it is found
      localX1 = getX(m);
      // A found message runs from its own x position to its target.
      localX2 = getX(target);
    } else {
      localX1 = getX(source);
      localX2 = getX(target);
    }

    return new int[] { localX1, localX2 };
  }

  /**
   * Invalidates, recomputes the bounds, and repaints the message label.
   */
  protected final void repaintMessageLabel(Element m) {
    ElementList el;
    int i;
    // Does nothing when m is not in an element list or is not registered as a MESSAGELABEL.
    if ((el = getElementList(m)) != null) {
      if ((i = el.indexOf(m, LscElementType.MESSAGELABEL)) >= 0) {
        // Invalidating before and after the bounds update repaints both the old and the new label
        // area.
        canvas.repaintElement(i);
        ((MessageLabel) canvas.getHandler(LscElementType.MESSAGELABEL)).updateBounds(el, m, i); // update
                                                                                            // label
        canvas.repaintElement(i);
      }
    }
  }
}
