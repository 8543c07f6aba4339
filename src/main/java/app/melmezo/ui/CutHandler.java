/*
 * Draws a cut of a running chart as a dashed horizontal mark at its position.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Cut;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;

public final class CutHandler extends GraphNode {
  private static final int HALF_WIDTH = 20;
  private static final Stroke DASHED = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
      new float[] { 5.0f }, 0.0f);

  public CutHandler(int preferredSize) {
    super(preferredSize);
  }

  @Override
  public final void acceptAddVisitor(AbstractTemplate t) {
    t.acceptSafe(new AbstractVisitor() {
      @Override
      public void visitCut(Cut cut) {
        addElement(cut);
      }
    });
  }

  /**
   * Draws a 40-pixel line centred on the cut's x at its y, dashed 5 on and 5 off. It then restores
   * the caller's stroke so later painting is unaffected.
   */
  @Override
  public final void paint(ElementList el, int i, Graphics2D g) {
    Element cut = (Element) el.elements[i];
    Stroke stroke = g.getStroke();
    g.setColor(getFillColor(el, i, EMPH_COL));
    g.setStroke(DASHED);
    g.drawLine(getX(cut) - HALF_WIDTH, getY(cut), getX(cut) + HALF_WIDTH, getY(cut));
    g.setStroke(stroke);
  }

  @Override
  public final void updateBounds(ElementList el, Element e, int i) {
    // The bounds run from x-21 to x+21 and from y-2 to y+2. That is one pixel past each end of the
    // line and two pixels above and below it, which leaves room for the stroke.
    el.setBounds(i, getX(e) - HALF_WIDTH - 1, getY(e) - 2, getX(e) + HALF_WIDTH + 1, getY(e) + 2);
  }
}
