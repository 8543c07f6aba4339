/*
 * Draws the current chart of a GanttModel inside a GanttScrollPane. Each chart row becomes a strip
 * of coloured bars placed at zoom pixels per time unit after a 5-pixel left margin, and a
 * translucent red line marks model.maxTime. drawChart writes each bar's pixel rectangle back into
 * the bar. The preferred size comes from the font height, the row count and the largest finite end
 * time, and updateSize hands it to the viewport. Zooming keeps a chosen time at the same screen
 * offset and then shares the scale with the time ruler through scrollPane.applyZoom. Wheel input
 * zooms with Ctrl held, scrolls sideways with Alt held, and scrolls vertically otherwise.
 */
package app.melmezo.ui;

import com.talvitec.model.system.GanttBar;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.GanttRow;
import com.talvitec.model.system.concrete.Limit;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

public final class GanttPanel extends JPanel implements MouseWheelListener
{
    public final GanttScrollPane scrollPane;
    private final MouseInputAdapter mouseHandler = new GanttMouseListener(this);

    private JScrollBar horizontalBar;
    /**
     * Pixels per time unit. The default of 30 is restored by resetZoom.
     */
    public Double zoom = Double.valueOf(30D);
    /**
     * Both heights are recomputed from the font on each drawChart and always hold the same value.
     */
    private int rowHeight = 0;
    private int barHeight = 0;
    private static final Color markerColor;
    final TooltipPopup tooltip = new TooltipPopup();
    JPopupMenu popupMenu;
    GanttChart chart;
    protected static ResourceBundle resources = ResourceBundle.getBundle("locale.Simulator");
    GanttModel model;
    
	/**
	 * Inverse of timeToPixels. Callers subtract the 5-pixel margin before converting.
	 */
	Double pixelsToTime(int pixel) {
        return Double.valueOf(pixel / zoom.doubleValue());
    }

    /**
     * Truncates toward zero. For example, 1.5 time units at zoom 30 give 45 pixels.
     */
    private int timeToPixels(double d) {
        return (int)(d * zoom.doubleValue());
    }

    
    
    public final void drawChart(Graphics2D g2d)
    {
        Rectangle clipbounds = g2d.getClipBounds();
        // The row height follows the font, as in computeSize.
        barHeight = rowHeight = g2d.getFontMetrics().getMaxAscent() + g2d.getFontMetrics().getMaxDescent();
        // Row i starts at y = 5 + i*(barHeight+3), leaving a 3-pixel gap between rows. For
        // example, with barHeight 16, row 2 starts at 43.
        for(int i = 0; i < chart.noOfRows(); i++)
        {
            GanttRow row = chart.getRow(i);
            int j = 5 + i * (barHeight + 3);
            // Rows only move down, so the first row below the clip ends the loop.
            if(j > clipbounds.getMaxY())
                break;
            // Rows lying wholly above the clip are skipped, but later rows are still checked.
            if(j + barHeight > clipbounds.y)
            {
                for(int k = 0; k < row.noOfBars(); k++)
                {
                    GanttBar bar = row.getFromNum(k);
                    int l = bar.value;
                    Color color;
                    // Value 0 is red and value 1 is green. Any other value, with negatives folded
                    // first, is mixed through fixed integer arithmetic into a hue in [0,1) at
                    // saturation 0.9. Equal values therefore always share a colour.
                    if(l == 0)
                        color = new Color(255, 0, 0);
                    else
                    if(l == 1)
                    {
                        color = new Color(0, 255, 0);
                    } else
                    {
                        int k1 = l;
                        if(l < 0)
                            k1 = 32768 - k1;
                        k1 += 4;
                        k1 = k1 * 0x1da5 + 0xffff;
                        k1 %= 65536;
                        double d1 = k1 / 65536D;
                        float f = (float)d1;
                        color = new Color(Color.HSBtoRGB(f, 0.9F, 1.0F));
                    }
                    g2d.setColor(color);
                    int xStart = 0;
                    // A bar with an unbounded start begins at x=0, inside the margin, so it
                    // reaches the panel's left edge.
                    if(!bar.fromTime.isUnbounded())
                        xStart = 5 + timeToPixels(bar.fromTime.getDoubleValue());
                    bar.xStart = xStart;
                    bar.yStart = j;
                    int i1 = bar.yStart + barHeight / 2;
                    bar.yEnd = bar.yStart + barHeight;
                    if(!bar.toTime.isUnbounded())
                    {
                        // The width comes from the exact BigDecimal difference. For example, from
                        // 1 to 2.5 at zoom 30 this gives 45 pixels.
                        int j1 = timeToPixels(bar.toTime.getValue().subtract(bar.fromTime.getValue()).doubleValue());
                        bar.xEnd = bar.xStart + j1;
                        // The 3-pixel slack lets markers that straddle the clip edge still be
                        // drawn.
                        if(bar.xEnd + 3 > clipbounds.x && bar.xStart - 3 < clipbounds.getMaxX())
                        {
                            g2d.fillRect(bar.xStart, bar.yStart, j1, barHeight);
                            drawMarker(g2d, bar.xStart - 3, i1 - 3, bar.fromTime.isStrict(), clipbounds);
                            drawMarker(g2d, bar.xEnd - 3, i1 - 3, bar.toTime.isStrict(), clipbounds);
                        }
                    } else
                    if((bar.xEnd = getWidth()) + 3> clipbounds.x && bar.xStart - 3 < clipbounds.getMaxX())
                    {
                    	g2d.fillRect(bar.xStart, bar.yStart, getWidth() - bar.xStart, barHeight);
                        drawMarker(g2d, bar.xStart - 3, i1 - 3, bar.fromTime.isStrict(), clipbounds);
                    }
                }

            }
        }

        // Uses the same 5-pixel margin as the bars, so the line falls exactly at maxTime.
        int l1 = 5 + timeToPixels(model.maxTime.doubleValue());
        // Half alpha draws a translucent red line at maxTime.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));
        g2d.setColor(Color.RED);
        g2d.drawLine(l1, clipbounds.y, l1, (int)clipbounds.getMaxY());
    }

    /**
     * Draws a 6 pixel circle at (x, y), filled grey for a strict bound and white with a grey
     * outline otherwise. Circles fully outside the clip are skipped.
     */
    private static void drawMarker(Graphics2D graphics2d, int x, int y, boolean strict, Rectangle clip)
    {
        if(clip.getX() > x + 6)
            return;
        if(clip.getY() > y + 6)
            return;
        if(clip.getMaxX() < x)
            return;
        if(clip.getMaxY() < y)
            return;
        if(strict)
        {
            graphics2d.setColor(markerColor);
            graphics2d.fillOval(x, y, 6, 6);
        } else
        {
            graphics2d.setColor(Color.white);
            graphics2d.fillOval(x, y, 6, 6);
            graphics2d.setColor(markerColor);
            graphics2d.drawOval(x, y, 6, 6);
        }
    }

    /**
     * Requires a JViewport parent. It shows the right end and keeps the vertical position. When
     * the panel is narrower than the viewport, x stays at 0.
     */
    private void scrollToRight()
    {
        JViewport jviewport = (JViewport)getParent();
        double extentWidth = jviewport.getExtentSize().getWidth();
        double viewY = jviewport.getViewPosition().getY();
        double width = getPreferredSize().getWidth();
        double viewX = Math.max(0.0D, width - extentWidth);
        jviewport.setViewPosition(new Point((int)viewX, (int)viewY));
    }

    public final Dimension computePreferredSize()
    {
        return computeSize(zoom.doubleValue());
    }

    private Dimension computeSize(double scale)
    {
        FontMetrics metrics = getFontMetrics(getFont());
        // Each row needs the font height plus 3 pixels, below a 5-pixel top margin.
        int height =5 + chart.noOfRows() * (metrics.getMaxAscent() + metrics.getMaxDescent() + 3);
        // Adds the 5-pixel left margin and a 20-pixel right margin. For example, scale 30 and end
        // time 10 give 325.
        int width = 5 + (int)(scale * getMaxEndTime()) + 20;
        return new Dimension(width, height);
    }

    public void updateSize()
    {
        setPreferredSize(computePreferredSize());
        // One scroll-arrow step equals one time unit at the current zoom.
        horizontalBar.setUnitIncrement((int)zoom.doubleValue());
        revalidate();
    }

    /**
     * Returns the larger of the chart's largest finite end time and model.maxTime, rounded up. For
     * example, 7.2 and 5 give 8. It is 0 when both are 0 or the end time is unbounded.
     */
    private int getMaxEndTime()
    {
        Limit limit = model.getCurrentChart().maximalNonInfiniteEndTime();
        double d = limit.isUnbounded() ? 0.0D : limit.getValue().doubleValue();
        if(model.maxTime.doubleValue() > d)
            d = model.maxTime.doubleValue();
        return (int)Math.ceil(d);
    }

    public final void resetZoom()
    {
        zoom = Double.valueOf(30D);
        scrollPane.applyZoom();
    }

    public final void zoomIn()
    {
        zoom(true, 1.7D);
    }

    public final void zoomOut()
    {
        zoom(false, 1.7D);
    }

    final void setZoom(double d)
    {
        zoom = d;
        repaint();
    }

    private void zoom(boolean in, double factor)
    {
        // Anchors the zoom at the middle of what is visible. The visible width is capped by the
        // panel width when the panel is narrower than the viewport.
        JViewport jviewport = (JViewport)getParent();
        int viewX = (int)jviewport.getViewPosition().getX();
        int width = (int)getPreferredSize().getWidth();
        int visibleWidth = Math.min(width, jviewport.getWidth());
        int centre = viewX + visibleWidth / 2;
        zoomAt(in, 1.7D, centre);
    }

    /**
     * Keeps the time under the given pixel at the same screen offset. When the view touches the
     * right end, the anchor is the right edge.
     */
    private void zoomAt(boolean in, double factor, int pixel)
    {
        // With no times there is nothing to scale. This check also keeps getZoomForWidth, called
        // below, from dividing by zero.
        if(getMaxEndTime() == 0)
            return;
        JViewport jviewport;
        int viewX;
        int viewEnd;
        int width;
        int offset;
        int newPixel;
        double time = 0.0D;
        jviewport = (JViewport)getParent();
        viewX = (int)jviewport.getViewPosition().getX();
        viewEnd = (int)jviewport.getViewPosition().getX() + jviewport.getWidth();
        width = (int)getPreferredSize().getWidth();
        if(viewEnd == width)
            pixel = (int)getPreferredSize().getWidth();
        // The time under the anchor pixel, with the margin removed. offset keeps the anchor's
        // distance from the view's left edge.
        time = pixelsToTime(pixel - 5).doubleValue();
        offset = pixel - viewX;
        double newZoom;
        if(in)
        {
            Dimension dimension;
            newZoom = zoom.doubleValue() * factor;
            dimension = computeSize(newZoom);
            // Past the int range, computeSize's width turns negative. In that case, or if the
            // product is not larger, the zoom fitting a fixed large width is used instead.
            if(newZoom >= zoom.doubleValue() && dimension.getWidth() >= 0.0D)
                zoom = Double.valueOf(newZoom);
            else
                zoom = Double.valueOf(getZoomForWidth(0x7ffffc17));
        } else
        {
            // Zooming out stops at 0.1 pixels per time unit.
            newZoom = Math.max(zoom.doubleValue() / factor, 0.1);
            zoom = Double.valueOf(newZoom);
        }
        // For example, at zoom 30 the anchor pixel 305 holds time 10, with viewX 200 giving offset
        // 105. At zoom 51 that time sits at pixel 515, so the view moves to 410, clamped between 0
        // and the new width less the viewport width.
        newPixel = 5 + timeToPixels(time);
        int newViewX = newPixel - offset;
        int newWidth = (int)computeSize(newZoom).getWidth();
        newViewX = Math.min(newViewX, newWidth - jviewport.getWidth());
        newViewX = Math.max(newViewX, 0);
        int viewY = (int)jviewport.getViewPosition().getY();
        Point vp = new Point(newViewX, viewY);
        // The new size is set first. The position change is deferred with invokeLater so it runs
        // after the layout that revalidate queues, when the wider view can accept it.
        updateSize();
        SwingUtilities.invokeLater(new ViewPositionRunnable(this, jviewport, vp));
        // Passes the new zoom to the time ruler and repaints the panel.
        scrollPane.applyZoom();
    }

    public double getZoomForWidth(int width)
    {
        // Inverts computeSize's width formula. For example, width 325 and end time 10 give zoom
        // 30. The end time must not be 0.
        return (double)(width - 20 - 5) / (double)getMaxEndTime();
    }


    public final void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Graphics2D graphics2d = (Graphics2D)g;
        // The chart is refetched from the model on every paint, so a change of chart index shows
        // on the next repaint.
        chart = model.getCurrentChart();
        drawChart(graphics2d);
    }

    public final void reload()
    {
        chart = model.getCurrentChart();
        updateSize();
        scrollToRight();
        repaint();
    }
    
    public GanttPanel(GanttModel ganttmodel,GanttScrollPane scrollPane)
    {
        this.scrollPane = scrollPane;
        // The panel becomes the scroll pane's view before the model is checked. A null model then
        // throws.
        scrollPane.setViewportView(this);
        if(ganttmodel == null)
        {
            throw new IllegalArgumentException("gantt model must be non null");
        } else
        {
            model =ganttmodel;
            setAutoscrolls(true);
            setBackground(Color.WHITE);
            popupMenu = new GanttPopupMenu(scrollPane);
            addMouseListener(mouseHandler);
            addMouseMotionListener(mouseHandler);
            addMouseWheelListener(this);
            // updateSize needs this scroll bar, so it can only run once construction has finished.
            horizontalBar = scrollPane.getHorizontalScrollBar();
            return;
        }
    }
    
    static 
    {
        markerColor = Color.LIGHT_GRAY;
    }
    
    public final void mouseWheelMoved(MouseWheelEvent e)
    {
    	JViewport jviewport;
    	if (e.isControlDown())
        {
            int j;
            // A positive rotation zooms out at the pointer's x and a negative one zooms in. Zero
            // does nothing.
            if ((j = e.getWheelRotation()) > 0)
                zoomAt(false, 1.7f, e.getX());
            else if (j < 0)
                zoomAt(true, 1.7f, e.getX());
        } else if (e.isAltDown()) {
            jviewport = (JViewport) getParent();
            Point vp = jviewport.getViewPosition();
            // Moves by scroll amount times rotation times 3 pixels, for example 3*1*3 = 9, clamped
            // between 0 and the last position that still fills the viewport.
            vp.x += e.getScrollAmount() * e.getWheelRotation() * 3;
            vp.x = Math.min((int) (getPreferredSize().getWidth() - jviewport.getWidth()), vp.x);
            vp.x = Math.max(vp.x, 0);
            jviewport.setViewPosition(vp);
        } else {
            jviewport = (JViewport) getParent();
            Point vp = jviewport.getViewPosition();
            vp.y += e.getScrollAmount() * e.getWheelRotation() * 3;
            vp.y = Math.min((int) (getPreferredSize().getHeight() - jviewport.getHeight()), vp.y);
            vp.y = Math.max(vp.y, 0);
            jviewport.setViewPosition(vp);
        }
    }
  

    
}
