/*
 * Draws a zoomable, scrollable chart of the elements in an ElementList inside a JViewport, with an
 * optional dotted grid and a rubber-band selection rectangle. Chart coordinates map to pixels
 * through viewTransform, which scales by zoom and shifts by originX/originY. The range
 * originX..maxX by originY..maxY sets the preferred size. Subclasses supply the document, the
 * element kinds, painting and refresh, while per-kind ElementHandler objects in handlers lay out,
 * hit-test and highlight elements. After the range or zoom changes, updateTransform must run
 * before the transform is used for painting, hit-testing or scrolling; BoundsUpdater grows the
 * range later on the event thread.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.core2.Document;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JViewport;

/**
 * Implements CommonConstants so that grid and colour constants such as GRIDMIN and
 * PROCESS_FILL_COL can be used unqualified.
 */
public abstract class ChartCanvas extends JPanel implements CommonConstants {
    private Color gridColor = ChartCanvas.GRIDCOLOR;

    /**
     * Grid step in chart units; setGridSpacing never lets it drop below GRIDMIN.
     */
    private int gridSpacing = ChartCanvas.GRIDMIN;

    private ViewOptions viewOptions;

    /**
     * Pixels per chart unit; for example, at 2 a 10-unit-wide element covers 20 pixels.
     */
    protected double zoom = 1d;

    /**
     * Maps each element kind to its ElementHandler; hit-testing and highlighting look up the
     * handler by the element's kind, so every kind present in the layout needs an entry.
     */
    protected Map handlers;

    /**
     * Indexed by kind ordinal; findElementAt skips elements whose kind is false here.
     */
    protected boolean kindVisible[];

    /**
     * Layout index of the highlighted element, or -1 for none.
     */
    private int selectedIndex = -1;

    public ElementList layout;

    protected Document document = null;

    protected AbstractTemplate template = null;

    /**
     * Held in pixel coordinates rather than chart coordinates, because it is drawn after the view
     * transform has been removed; null while no rubber band is shown.
     */
    private Rectangle2D selectionArea;

    /**
     * Left edge of the shown chart range, which viewTransform maps to pixel x 0.
     */
    protected double originX;

    protected double originY;

    /**
     * Right edge of the shown chart range; (maxX - originX) * zoom gives the preferred pixel
     * width.
     */
    protected double maxX;

    protected double maxY;

    /**
     * True while a BoundsUpdater is queued or while handlers are running; either way,
     * scheduleBoundsUpdate then does nothing.
     */
    protected boolean updatePending = false;

    private AffineTransform viewTransform = new AffineTransform();

    private final Color selectionFill;

    public boolean dirty = false;

    protected int visitedCount = 0;

    public ChartCanvas(ViewOptions viewOptions) {
        // Uses the same hue as the selection outline with alpha 60 of 255, so the fill stays
        // translucent over the elements.
        selectionFill = new Color(ChartCanvas.AREA_SELECT_COL.getRed(), ChartCanvas.AREA_SELECT_COL.getGreen(), ChartCanvas.AREA_SELECT_COL.getBlue(), 60);

        this.viewOptions = viewOptions;
        setBackground(PROCESS_FILL_COL);
        originY = 0d;
        originX = 0d;
        maxY = 1d;
        maxX = 1d;
        // The initial zoom equals the font scale from the main options.
        zoom = Main.mainOptions.fontScale;
    }

    @Override
    public Dimension getPreferredSize() {
        // Rounds up so a partial last pixel is kept; for example, a range of 0..500 at zoom 1.5
        // gives a width of 750 pixels.
        return new Dimension((int) Math.ceil((maxX - originX) * zoom), (int) Math.ceil((maxY - originY) * zoom));
    }

    /**
     * Grows the shown range to the element bounds later, on the event thread.
     */
    public final void scheduleBoundsUpdate() {
        // Coalesces calls: however often this runs before the queued task executes, only one
        // BoundsUpdater is posted.
        if (!updatePending) {
            updatePending = true;
            EventQueue.invokeLater(new BoundsUpdater(this));
        }
    }


    /**
     * Returns the layout only when candidate is the template currently shown, and null otherwise,
     * so callers cannot act on a layout that belongs to another template.
     */
    final ElementList layoutFor(AbstractTemplate candidate) {
        return template == candidate ? layout : null;
    }

    public abstract void setDocument(Document document);

    protected abstract void refresh(boolean b);

    /**
     * When init is true each handler runs update, otherwise prepare, over the current template.
     * Afterwards the range is reset to exactly the layout bounds, so it can shrink here, unlike in
     * BoundsUpdater. The transform is not rebuilt here, so callers must follow with
     * updateTransform.
     */
    protected final void applyHandlers(boolean init) {
        // Holding the flag makes any scheduleBoundsUpdate call made during the handler calls a
        // no-op; the range is then set directly below instead.
        updatePending = true;
        Iterator iterator;
        if (init) {
            iterator = handlers.values().iterator();

            while (iterator.hasNext()) {
                ElementHandler handler = (ElementHandler) iterator.next();
                handler.update(template);
            }
        } else {
            iterator = handlers.values().iterator();

            while (iterator.hasNext()) {
                ElementHandler handler = (ElementHandler) iterator.next();
                handler.prepare(template);
            }
        }

        updatePending = false;
        Rectangle2D bounds = layout.getBounds();
        originX = bounds.getMinX();
        originY = bounds.getMinY();
        maxX = bounds.getMaxX();
        maxY = bounds.getMaxY();
    }

    /**
     * Sets the shown range of the canvas.
     *
     * @param x1 x of the left edge
     * @param y1 y of the top edge
     * @param x2 x of the right edge
     * @param y2 y of the bottom edge
     */
    public final void setViewport(double x1, double y1, double x2, double y2) {
        assert getGraphics() != null;
        assert getParent() instanceof JViewport;
        // Requires the canvas to sit inside a JViewport, and needs x2 > x1 and y2 > y1 for a
        // finite, positive zoom.
        JViewport jViewport = (JViewport) getParent();
        Dimension extent = jViewport.getExtentSize();
        originX = x1;
        originY = y1;
        maxX = x2;
        maxY = y2;

        if (template != null) {
            // Picks the largest zoom at which both axes fit; for example, an 800 by 600 viewport
            // and a 400 by 200 range give min(2, 3) = 2.
            zoom = Math.min((double) extent.width / (x2 - x1), (double) extent.height / (y2 - y1));
            updatePending = true;
            // Handlers re-run with the new zoom in place; the requested range is then widened,
            // never narrowed, to include all element bounds.
            Iterator iterator = handlers.values().iterator();

            while (iterator.hasNext()) {
                ElementHandler handler = (ElementHandler) iterator.next();
                handler.update(template);
            }

            updatePending = false;
            Rectangle2D bounds = getElementBounds();
            originX = Math.min(bounds.getMinX(), originX);
            originY = Math.min(bounds.getMinY(), originY);
            maxX = Math.max(bounds.getMaxX(), maxX);
            maxY = Math.max(bounds.getMaxY(), maxY);
        }

        // Number of chart units that fit in the viewport at this zoom.
        double visibleWidth = (double) extent.width / this.zoom;
        double visibleHeight = (double) extent.height / this.zoom;
        // When the content is narrower than the viewport, the origin moves left by half the spare
        // width to centre it; for example, 400 visible units and a 300-unit range move originX
        // left by 50.
        if (visibleWidth > maxX - originX) {
            originX -= (visibleWidth - maxX + originX) / 2.0;
        }

        if (visibleHeight > maxY - originY) {
            originY -= (visibleHeight - maxY + originY) / 2.0;
        }

        // The preferred size and the transform are updated together, and the transform must be
        // rebuilt before x1,y1 is converted below.
        revalidate();
        updateTransform();
        repaint();
        Point2D position = new Point2D.Double(x1, y1);
        viewTransform.transform(position, position);
        // Switches to simple scroll mode (0), which repaints the whole view, for the jump, then
        // back to blit mode (1).
        jViewport.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        // Scrolls so that the requested corner x1,y1 lands at the viewport's top-left, even when
        // centring has moved the origin.
        jViewport.setViewPosition(new Point((int) position.getX(), (int) position.getY()));
        jViewport.setScrollMode(JViewport.BLIT_SCROLL_MODE);
    }


    public final void setTemplate(AbstractTemplate newTemplate) {
        // The new template must belong to the current document; null clears the chart.
        assert newTemplate == null || newTemplate.getDocument() == document;

        if (newTemplate != template) {
            // The highlight is cleared while the old template's layout is still current, because
            // the index refers to that layout's elements.
            setSelectedIndex(-1);
            template = newTemplate;
            refresh(false);
        }
    }

    public final AbstractTemplate getTemplate() {
        return template;
    }

    public final double getZoom() {
        return zoom;
    }

    /**
     * Maps a chart point p to pixels as (p - origin) * zoom; for example, origin (100, 50) and
     * zoom 2 put chart point (110, 60) at pixel (20, 20).
     */
    protected final void updateTransform() {
        viewTransform.setToIdentity();
        viewTransform.scale(zoom, zoom);
        viewTransform.translate(-originX, -originY);
    }

    public final void setZoom(double newZoom) {
        // Uses an exact comparison, so setting the same zoom again does nothing, not even writing
        // the template property.
        if (zoom != newZoom) {
            double y;
            if (getParent() instanceof JViewport) {
                JViewport viewport = (JViewport) getParent();
                Point viewPosition = viewport.getViewPosition();
                Dimension extent = viewport.getExtentSize();

                try {
                    // Converts the viewport's top-left pixel into chart coordinates under the old
                    // zoom.
                    viewTransform.inverseTransform(viewPosition, viewPosition);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }

                double x = viewPosition.getX();
                y = viewPosition.getY();
                double visibleWidth = (double) extent.width / zoom;
                double visibleHeight = (double) extent.height / zoom;
                // Keeps the horizontal centre fixed: the new visible width is ratio times the old
                // one, and left moves by half the difference. For example, going from zoom 1 to 2
                // with 800 units visible gives ratio 0.5 and left = x + 200. The vertical centre
                // is kept only when PTEditorTrimmer.ptEditor is set; otherwise the top edge stays
                // put.
                double ratio = zoom / newZoom;
                double left = x + (visibleWidth - ratio * visibleWidth) / 2.0;
                if (PTEditorTrimmer.ptEditor) {
                    y += (visibleHeight - ratio * visibleHeight) / 2.0;
                }

                // setViewport computes extent / (ratio * visible) on both axes, which comes back
                // to exactly newZoom.
                this.setViewport(left, y, left + ratio * visibleWidth, y + ratio * visibleHeight);
            } else {
                // Outside a viewport there is no scroll position to preserve, so the zoom is set
                // directly and the subclass refreshes.
                zoom = newZoom;
                this.refresh(true);
            }

            if (template != null) {
                template.setProperty("#zoom", newZoom);
            }
        }
    }

    public final void setShowGrid(boolean showGrid) {
        if (showGrid != viewOptions.showGrid) {
            viewOptions.showGrid = showGrid;
            repaint();
        }
    }

    public final void setKindVisible(int kindIndex, boolean visible) {
        // Besides the array entry, every layout element of that kind gets the same visibility, and
        // then the subclass refreshes.
        if (kindVisible[kindIndex] != visible) {
            kindVisible[kindIndex] = visible;
            Enum kind = this.getKind(kindIndex);
            for (int i = 0; i < this.layout.count; i++) {
                if (kind.equals(this.layout.kindAt(i))) {
                    this.layout.setElementVisible(i, visible);
                }
            }
            refresh(true);
            repaint();
        }
    }

    public abstract Enum getKind(int kindIndex);

    public final int getGridSpacing() {
        return gridSpacing;
    }

    public final void setGridSpacing(int spacing) {
        // Spacing below GRIDMIN is ignored, and a repaint happens only while the grid is shown.
        if (spacing != gridSpacing && spacing >= GRIDMIN) {
            gridSpacing = spacing;
            if (viewOptions.showGrid) {
                repaint();
            }
        }
    }

    public final void setSelectionArea(double x, double y, double width, double height) {
        if (selectionArea == null || selectionArea.getX() != x || selectionArea.getY() != y || selectionArea.getWidth() != width || selectionArea.getHeight() != height) {
            Point2D topLeft = new Point2D.Double(x, y);
            Point2D bottomRight = new Point2D.Double(x + width, y + height);
            viewTransform.transform(topLeft, topLeft);
            viewTransform.transform(bottomRight, bottomRight);
            if (selectionArea != null) {
                // The old rectangle is repainted first so that its outline is erased; width and
                // height get 1 added because drawing a w by h outline covers w+1 by h+1 pixels.
                this.repaint((int) selectionArea.getX(), (int) selectionArea.getY(), (int) selectionArea.getWidth() + 1, (int) selectionArea.getHeight() + 1);
            } else {
                selectionArea = new Rectangle2D.Double();
            }

            // Floors the top-left and ceils the bottom-right, so the pixel rectangle always covers
            // the whole chart rectangle.
            int left = (int) Math.floor(topLeft.getX());
            int top = (int) Math.floor(topLeft.getY());
            int right = (int) Math.ceil(bottomRight.getX());
            int bottom = (int) Math.ceil(bottomRight.getY());
            selectionArea.setRect(left, top, right - left, bottom - top);
            this.repaint(left, top, right - left + 1, bottom - top + 1);
        }
    }

    public final void clearSelectionArea() {
        if (selectionArea != null) {
            this.repaint((int) selectionArea.getX(), (int) selectionArea.getY(), (int) selectionArea.getWidth() + 1, (int) selectionArea.getHeight() + 1);
            selectionArea = null;
        }
    }

    /**
     * Rounds down to a multiple of step; for example, snapDown(17, 10) is 10 and snapDown(-3, 10)
     * is -10.
     */
    private static double snapDown(double value, double step) {
        return Math.floor(value / step) * step;
    }

    /**
     * Rounds up to a multiple of step; for example, snapUp(17, 10) is 20.
     */
    private static double snapUp(double value, double step) {
        return Math.ceil(value / step) * step;
    }

    @Override
    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g2 = (Graphics2D) graphics;
        // The grid is skipped when its lines would be less than 2 pixels apart.
        if (viewOptions.showGrid && zoom * (double) gridSpacing >= 2.0) {
            Rectangle clip = g2.getClipBounds();
            Rectangle2D area = clip != null ? clip.getBounds2D() : this.layout.getBounds();
            Point2D gridStart = new Point2D.Double(area.getX(), area.getY());
            Point2D gridEnd = new Point2D.Double(area.getX() + area.getWidth(), area.getY() + area.getHeight());

            try {
                // The pixel area is converted to chart units, snapped outward to whole grid steps
                // and converted back to pixels, so every dot column falls on a multiple of
                // gridSpacing. For example, with spacing 10 and a clip starting at chart x 17, the
                // first line is placed at x 10.
                viewTransform.inverseTransform(gridStart, gridStart);
                viewTransform.inverseTransform(gridEnd, gridEnd);
            } catch (NoninvertibleTransformException e) {
                throw new IllegalStateException(e);
            }

            gridStart.setLocation(snapDown(gridStart.getX(), gridSpacing), snapDown(gridStart.getY(), gridSpacing));
            gridEnd.setLocation(snapUp(gridEnd.getX(), gridSpacing), snapUp(gridEnd.getY(), gridSpacing));
            viewTransform.transform(gridStart, gridStart);
            viewTransform.transform(gridEnd, gridEnd);
            double step = (double) gridSpacing * zoom;
            graphics.setColor(gridColor);

            // grid lines are dotted, one dot every 4 pixels
            double position;
            for (position = gridStart.getX(); position <= gridEnd.getX(); position += step) {
                // Lines left of the area's start, which outward snapping can add, are skipped.
                if (position >= area.getX()) {
                    int column = (int) position;

                    double y;
                    for (y = gridStart.getY(); y <= gridEnd.getY(); y += 4.0) {
                        graphics.drawLine(column, (int) y, column, (int) y);
                    }
                }
            }

            for (position = gridStart.getY(); position <= gridEnd.getY(); position += step) {
                if (position >= area.getY()) {
                    int row = (int) position;

                    double x;
                    for (x = gridStart.getX(); x < gridEnd.getX(); x += 4.0) {
                        graphics.drawLine((int) x, row, (int) x, row);
                    }
                }
            }
        }

        // The grid was drawn in pixel space; elements are drawn in chart space under
        // viewTransform, and the saved transform is restored before the selection rectangle is
        // drawn.
        AffineTransform savedTransform = g2.getTransform();
        g2.transform(viewTransform);
        Map desktopHints;

        // Applies the desktop's font rendering hints whenever the toolkit provides them.
        if ((desktopHints = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints")) != null) {
            g2.addRenderingHints(desktopHints);
        }

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, Main.antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);

        if (layout != null) {
            this.layout.refreshBounds();
            Rectangle2D clip;
            // After g2.transform the clip is reported in chart coordinates, so it can be compared
            // directly with element bounds.
            if ((clip = g2.getClipBounds()) == null) {
                clip = this.layout.getBounds();
            }

            double left = clip.getX();
            double top = clip.getY();
            double right = left + clip.getWidth();
            double bottom = top + clip.getHeight();
            // Holds four doubles per element (min x, min y, max x, max y) starting at offset index
            // * 4; for example, element 3 starts at offset 12.
            double[] bounds = this.layout.bounds;

            // Elements are drawn in layout.order, so later entries paint over earlier ones. Only
            // elements with any of the low four flag bits set and with bounds overlapping the clip
            // are drawn.
            for (int i = 0; i < this.layout.count; ++i) {
                int offset = this.layout.order[i] << 2;
                if ((this.layout.flagsAt(this.layout.order[i]) & 15) > 0 && right >= bounds[offset] && bottom >= bounds[offset + 1] && left <= bounds[offset + 2] && top <= bounds[offset + 3]) {
                    this.paintElement(this.layout.order[i], g2);
                }
            }
        }

        g2.setTransform(savedTransform);
        if (selectionArea != null) {
            // The outline is drawn without antialiasing; the translucent fill is added only when
            // antialiasing is enabled.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            graphics.setColor(AREA_SELECT_COL);
            g2.draw(selectionArea);
            if (Main.antialias) {
                g2.setPaint(selectionFill);
                g2.fill(selectionArea);
            }
        }
    }

    protected abstract void paintElement(int index, Graphics2D g2);

    public final void scrollToArea(double x, double y, double width, double height) {
        Point2D topLeft = new Point2D.Double(x, y);
        Point2D bottomRight = new Point2D.Double(x + width, y + height);
        viewTransform.transform(topLeft, topLeft);
        viewTransform.transform(bottomRight, bottomRight);
        scrollRectToVisible(new Rectangle((int) Math.floor(topLeft.getX()), (int) Math.floor(topLeft.getY()), (int) Math.ceil(bottomRight.getX() - topLeft.getX()), (int) Math.ceil(bottomRight.getY() - topLeft.getY())));
    }

    /**
     * Converts a rectangle in chart units to pixels and repaints it, flooring the origin and
     * ceiling the far edge so that partial pixels are included.
     */
    private void repaintArea(double x, double y, double width, double height) {
        Point2D topLeft = new Point2D.Double(x, y);
        Point2D bottomRight = new Point2D.Double(x + width, y + height);
        viewTransform.transform(topLeft, topLeft);
        viewTransform.transform(bottomRight, bottomRight);
        this.repaint((int) Math.floor(topLeft.getX()), (int) Math.floor(topLeft.getY()), (int) Math.ceil(bottomRight.getX() - Math.floor(topLeft.getX())), (int) Math.ceil(bottomRight.getY() - Math.floor(topLeft.getY())));
    }

    public final void repaintElement(int index) {
        assert index < this.layout.count;

        double[] bounds = this.layout.bounds;
        int offset = index << 2;
        // Repaints only this element's bounding box, from its min corner to its max corner.
        this.repaintArea(bounds[offset], bounds[offset + 1], bounds[offset + 2] - bounds[offset], bounds[offset + 3] - bounds[offset + 1]);
    }

    public final AffineTransform getViewTransform() {
        return viewTransform;
    }

    /**
     * Returns the layout index of the topmost visible element that contains the chart point, or
     * -1. It scans layout.order backwards, the reverse of paint order, so the element drawn on top
     * wins. The bounding box is a cheap pre-test before the kind's handler runs the exact hitTest.
     */
    public final int findElementAt(double x, double y) {
        this.layout.refreshBounds();
        double[] bounds = this.layout.bounds;

        for (int i = this.layout.count - 1; i >= 0; --i) {
            int offset = this.layout.order[i] << 2;
            Enum kind;
            if (kindVisible[(kind = this.layout.kindAt(this.layout.order[i])).ordinal()] && x >= bounds[offset] && y >= bounds[offset + 1] && x <= bounds[offset + 2] && y <= bounds[offset + 3] && ((ElementHandler) handlers.get(kind)).hitTest(this.layout, this.layout.order[i], x, y)) {
                return this.layout.order[i];
            }
        }

        return -1;
    }

    /**
     * Performs the same backward scan restricted to one kind, ignoring kindVisible, with a 3-unit
     * margin around each bounding box so that points just outside still reach hitTest.
     */
    public final int findElementOfKind(double x, double y, Enum kind) {
        this.layout.refreshBounds();
        double[] bounds = this.layout.bounds;

        for (int i = this.layout.count - 1; i >= 0; --i) {
            int offset = this.layout.order[i] << 2;
            if (this.layout.kindAt(this.layout.order[i]) == kind && x >= bounds[offset] - 3.0 && y >= bounds[offset + 1] - 3.0 && x <= bounds[offset + 2] + 3.0 && y <= bounds[offset + 3] + 3.0 && ((ElementHandler) handlers.get(kind)).hitTest(this.layout, this.layout.order[i], x, y)) {
                return this.layout.order[i];
            }
        }

        return -1;
    }

    public final int findElementOfKinds(double x, double y, Enum first, Enum second) {
        int found;
        // The first kind wins; the second is searched only when no element of the first kind
        // matches.
        return (found = this.findElementOfKind(x, y, first)) != -1 ? found : this.findElementOfKind(x, y, second);
    }

    /**
     * Priority goes to the first kind, then the second, then the third.
     */
    public final int findElementPrioritized(double x, double y, Enum first, Enum second, Enum third) {
        int firstFound = this.findElementOfKind(x, y, first);
        int secondFound = this.findElementOfKind(x, y, second);
        if (firstFound != -1) {
            return firstFound;
        } else {
            return secondFound != -1 ? secondFound : this.findElementOfKind(x, y, third);
        }
    }

    public final int indexOfElement(Object element, Enum kind) {
        return this.layout.indexOf(element, kind);
    }

    public final int indexOfElementOfTypes(Object element, ElementType first, ElementType second) {
        int found;
        // Looks the element up under the first type, falling back to the second.
        return (found = this.layout.indexOf(element, first)) != -1 ? found : this.layout.indexOf(element, second);
    }

    public final int getElementCount() {
        return this.layout.count;
    }

    public final Object getElement(int index) {
        return this.layout.elements[index];
    }

    public Enum kindOf(int index) {
        return this.layout.kindAt(index);
    }

    public final boolean isElementSelected(int index) {
        return this.layout.isSelected(index);
    }

    public final void setElementSelected(int index, boolean selected) {
        if (this.layout.isSelected(index) != selected) {
            // Changes the flag only when the state differs; the kind's handler repaints the element.
            getHandler(this.layout.kindAt(index)).setSelected(this.layout, index, selected);
        }
    }

    public final void setSelectedIndex(int index) {
        if (selectedIndex != index) {
            // Clears the old element's highlight before setting the new one, each through the
            // handler for that element's kind; -1 on either side means none.
            if (selectedIndex >= 0) {
                ((ElementHandler) handlers.get(this.layout.kindAt(selectedIndex))).setHighlighted(this.layout, selectedIndex, false);
            }

            selectedIndex = index;
            if (selectedIndex >= 0) {
                ((ElementHandler) handlers.get(this.layout.kindAt(selectedIndex))).setHighlighted(this.layout, selectedIndex, true);
            }

        }
    }

    public final ElementHandler getHandler(Enum kind) {
        return (ElementHandler) handlers.get(kind);
    }

    public final Rectangle2D getElementBounds() {
        return this.layout.getBounds();
    }

    @Override
    public void print(Graphics graphics) {
        // Printing draws the grid, the elements and the selection through paintComponent alone.
        paintComponent(graphics);
    }

    /**
     * Requires a current template. Its "name" property names both the output file in the export
     * directory and the progress message, and the target image size is the element bounds rounded
     * up to whole units.
     */
    public final void exportImage(ViewOptions graphOpt, Translator translator) {
        ExportTask task = new TemplateExporter(this, graphOpt, translator);
        String templateName = (String) this.template.getProperty("name").getValue();
        task.setTemplateName(templateName);
        Rectangle2D bounds = getElementBounds();
        Dimension expectedSize = new Dimension((int) Math.ceil(bounds.getWidth()), (int) Math.ceil(bounds.getHeight()));
        ExportTask.setImageSize(task.sizeTarget, expectedSize);
        task.setDefaultPath(new File(Main.getExportDir(), templateName).getAbsolutePath());
        String progressText = MessageFormat.format(Main.locale.getString("m_exportingTemplate"), templateName);
        task.showDialog(this, progressText, templateName);
    }

    public final void setElementList(ElementList layout) {
        this.layout = layout;
    }

    public final ElementList getElementList() {
        return layout;
    }

    public abstract boolean canEdit(int index);
}
