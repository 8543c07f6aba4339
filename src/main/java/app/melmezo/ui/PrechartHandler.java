/*
 * Draws a prechart as a dashed outline spanning its instance lines, with a circle marker at the
 * top of each line. Painting, hit testing and bounds all start from the outermost instance x
 * values and the chart height. The hit test and the bounds model the shape as a rectangle with
 * triangular points of half the height on both sides. Listeners refresh the chart when it changes
 * or when one of its instances moves.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscConstants;
import com.talvitec.model.core2.lsc.LscElement;
import com.talvitec.model.core2.lsc.Prechart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

//Renderer class for lsc charts
public final class PrechartHandler extends GraphNode implements LscConstants {
 /**
  * Minimum chart height.
  */
 private int instanceSpacing;
 /**
  * Top y coordinate of every chart; instance markers are centred on it.
  */
 private int topMargin;
 /**
  * Added on each side of the outermost instance lines.
  */
 private int horizontalPadding;
 private int circleRadius;
 private EventListener prechartListener;
 private EventListener instanceListener;

 public PrechartHandler(int preferredSize) {
   super(14);
   instanceSpacing = 30;
   topMargin = 30;
   horizontalPadding = 20;
   circleRadius = 6;
   prechartListener = new PrechartListener(this);
   instanceListener = new PrechartInstanceListener(this);
 }

 @Override
 public final void paint(ElementList el, int i, Graphics2D g) {
   Prechart prechart = (Prechart) el.elements[i];
   ArrayList instances = prechart.getInstances();

   int[] x = computeInstanceRange(instances);
   int x1 = x[0];
   int x2 = x[1];
   // For instances at 100 and 200, the width is 140 and x1 becomes 80.
   int width = x2 - x1 + 2 * horizontalPadding;
   x1 = x1 - horizontalPadding;
   Color fill = Color.white;
   Color line;
   // Get color
   if (el.isSelected(i)) {
     line = SELECTED_COL;
     // Only selected or emphasized charts get a tinted fill; otherwise fill stays white and no
     // fill is drawn.
     fill = LscElement.lighter(SELECTED_COL, 0.9f);
   } else if (el.isEmphasized(i)) {
     line = EMPH_COL;
     fill = LscElement.lighter(EMPH_COL, 0.9f);
   } else if (el.getPartCoverage(i) != 0) {
     line = PART_COV_COL;
   } else if (el.getTraceCoverage(i) != 0) {
     line = TRACE_COV_COL;
   } else {
     line = getColor(el, i, (Color) prechart.getPropertyValue("color"));
   }

   // create border stroke (dotted line)
   float dash1[] = { 5.0f };
   BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
       BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);

   // draw
   if (!fill.equals(Color.white)) {
     g.setColor(fill);
     // The fill starts one pixel below the border's top and is one pixel shorter.
     g.fill(new HexagonShape(x1, topMargin + 1, width, computePrechartHeight(prechart) - 1));
   }
   g.setStroke(dashed); // Synchronized/matchscope/loop chart
   g.setColor(line);
   g.draw(new HexagonShape(x1, topMargin, width, computePrechartHeight(prechart)));
   // Draw markers from the top of the matchscope/loop chart to the enclosed
   // instance lines
   g.setStroke(new BasicStroke(0.8f));
   for (InstanceLine instance : (ArrayList<InstanceLine>) instances) {
     int localX = getX(instance);
     g.drawOval(localX - circleRadius, topMargin - circleRadius, 2 * circleRadius, 2 * circleRadius);
   }
   // Restores the default stroke so later drawing on g does not inherit the thin one.
   g.setStroke(new BasicStroke());
 }
 
 /**
  * Computes the horizontal range that contains all the declared instance lines.
  * 
  * @param instances
  *          The instance lines of the chart
  * @return The minimum and maximum horizontal coordinates for the instance
  *         lines
  */
 private int[] computeInstanceRange(ArrayList instances) {
   int x1;
   int x2;
   int localX;
   // Requires at least one instance, since get(0) throws on an empty list. The loop then revisits
   // the first instance without effect.
   x2 = x1 = getX((InstanceLine) instances.get(0));
   for (Iterator it = instances.iterator(); it.hasNext();) {
     InstanceLine i = (InstanceLine) it.next();
     localX = getX(i);
     if (localX > x2)
       x2 = localX;
     if (localX < x1)
       x1 = localX;
   }
   return new int[]{x1, x2};
 }
 
 private int computePrechartHeight(Prechart prechart) {
   int y = ((Integer) prechart.getPropertyValue("y")).intValue();
   // The height runs from topMargin down to the chart's y, with a minimum of instanceSpacing, e.g.
   // y 100 gives 70 and y 40 gives 30.
   return Math.max(instanceSpacing, y - topMargin);
 } 

 @Override
 public final boolean hitTest(ElementList el, int i, double x, double y) {
   // Compute the horizontal range
   Prechart prechart = (Prechart) el.elements[i];
   ArrayList instances = prechart.getInstances();
   int[] x1x2 = computeInstanceRange(instances);
   int x1 = x1x2[0];
   int x2 = x1x2[1];
   
   int centerx = (x1 + x2) / 2;
   int width = (x2 - x1) + 2 * horizontalPadding;
   int height = computePrechartHeight(prechart);
   // Compute the vertical range
   int centery = topMargin + (height / 2);

   double tx = Math.abs(x - centerx);
   double ty = Math.abs(y - centery);
   // Test if inside the rectangle bounding box that spans instances range. Top
   // and bottom coordinates of the box
   // are determined by the top margin and the height of the chart
   if (tx <= (width / 2) && ty <= (height / 2)) {
     return true;
   }

   // Test if inside the triangle left of the rectangle bounding box
   tx = x - (centerx - (width / 2) - (height / 2));
   ty = y - centery;
   if (tx <= (height / 2) && tx >= 0 && ty <= 0 && tx >= -ty) {
     return true; // Left top triangle
   } else if (tx <= (height / 2) && tx >= 0 && ty >= 0 && tx >= ty) {
     return true; // Left bottom triangle
   }

   // Test if inside the triangle right of the rectangle bounding box
   tx = x - (centerx + (width / 2) + (height / 2));
   if (tx >= (-height / 2) && tx <= 0 && ty <= 0 && (-tx) >= (-ty)) {
     return true; // Right top triangle
   } else if (tx >= (-height / 2) && tx <= 0 && ty >= 0 && (-tx) >= ty) {
     return true; // Right bottom triangle
   }

   return false; // Not inside bounding boxes
 }

 @Override
 public final void addListeners(Element e) {
   Element c = (Element) e.getPropertyValue("#prechart");
   c.addListener(prechartListener);
   c.getProperty("y").addListener(prechartListener);
   c.getProperty("color").addListener(prechartListener);
   c.getProperty("instances").addListener(prechartListener);
   Element i = (Element) e.getPropertyValue("#instance");
   // Only the instance's x affects the chart's horizontal extent, so only it is watched.
   i.getProperty("x").addListener(instanceListener); // additional listener to update the Prechart when an instance moves
 }

 @Override
 public final void removeListeners(Element e) {
   LscElement c = (LscElement) e.getPropertyValue("#prechart");
   // Detaches exactly what addListeners attached.
   c.removeListener(prechartListener);
   c.getProperty("y").removeListener(prechartListener);
   c.getProperty("color").removeListener(prechartListener);
   c.getProperty("instances").removeListener(prechartListener);
   Element i = (Element) e.getPropertyValue("#instance");
   i.getProperty("x").removeListener(instanceListener);
 }
 
 @Override
 public final void updateBounds(ElementList el, Element x, int i) {
   Prechart prechart = (Prechart) x;
   ArrayList instances = prechart.getInstances();
   int[] x1x2 = computeInstanceRange(instances);
   int x1 = x1x2[0];
   int x2 = x1x2[1];
   int height = computePrechartHeight(prechart);
   // Adding height covers the two triangular tips, each height / 2 wide.
   int width = (x2 - x1) + 2 * horizontalPadding + height; // add the
                                                           // horizontal margin
                                                           // between X
                                                           // instances to the
                                                           // box
   int startX = x1 - horizontalPadding - height / 2;
   el.setBounds(i,
         // The bounds include the instance markers drawn with
         // circleRadius on the top of the chart.
        startX - 1, topMargin - circleRadius - 1, 
        startX + width + 1, topMargin + height + circleRadius + 1);
 }

 @Override
 public final void setSelected(ElementList el, int i, boolean sel) {
   el.setSelected(i, sel);
   // Invalidation alone repaints it, since selection changes only colours, not geometry.
   canvas.repaintElement(i); // Trigger a re-paint
 }
 
 @Override
 public final void acceptAddVisitor(AbstractTemplate t) {
   t.acceptSafe(new PrechartAddVisitor(this));
 }
 
 @Override
 public final void acceptTemplateForUpdate(AbstractTemplate t) {
   t.acceptSafe(new PrechartUpdateVisitor(this));
 }

}
