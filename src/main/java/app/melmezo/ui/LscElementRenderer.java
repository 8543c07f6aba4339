/*
 * Shared drawing, hit testing and bounds for anchored LSC elements, which subclasses specialise
 * through createShape, getExtraWidth, getColor and isAnchoredToCondition. Geometry comes from one
 * chain: getAnchorY gives the anchor line. getCenterX and getSpanWidth read the x of the anchor
 * instances, and getLabelHeight and getLabelTextWidth measure the label. getBoxWidth and
 * getAnchorPoint combine these, and paint, hitTest and updateBounds all use them, so they agree
 * on the same box. Subclass constructors must set elementPropertyName and propertyName before
 * listeners are attached.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Abstract base class for rendering anchored elements in LSC templates,
 * such as conditions and updates.
 *
 */
public abstract class LscElementRenderer extends GraphNode {
    /**
     * One listener is shared by all elements; it is attached to each element, its x and y, and its
     * label.
     */
    private EventListener elementListener;
    /**
     * Radius of the circles drawn at each anchor; it is used in paint, in the hit test and in the
     * top margin of the bounds.
     */
    private int anchorRadius;
    protected EventListener instanceListener;
    protected EventListener errorListener;
    /**
     * Key used with getPropertyValue to reach the LSC element; propertyName names the property
     * whose "errors" the errorListener watches.
     */
    protected String elementPropertyName;
    protected String propertyName;

    public LscElementRenderer(final int layer) {
        super(layer);
        this.elementListener = new LscElementListener(this);
        this.anchorRadius = 4;
    }

    private LscElement getLscElement(final Element element) {
        return (LscElement)element.getPropertyValue(this.elementPropertyName);
    }

    protected abstract Shape createShape(final int x, final int y, final int width, final int height);

    @Override
    public void addListeners(Element element) {
        final LscElement lscElement = this.getLscElement(element);
        lscElement.addListener(this.elementListener);
        lscElement.getProperty("y").addListener(this.elementListener);
        lscElement.getProperty("x").addListener(this.elementListener);
        lscElement.getLabel().addListener(this.elementListener);
        ((Element)element.getPropertyValue("#instance")).getProperty("x").addListener(this.instanceListener);
        ((Element)element.getPropertyValue(this.elementPropertyName)).getProperty(this.propertyName).getProperty("errors").addListener(this.errorListener);
    }

    @Override
    public void removeListeners(Element element) {
        final LscElement lscElement = this.getLscElement(element);
        lscElement.removeListener(this.elementListener);
        lscElement.getProperty("y").removeListener(this.elementListener);
        lscElement.getProperty("x").removeListener(this.elementListener);
        lscElement.getLabel().removeListener(this.elementListener);
        ((Element)element.getPropertyValue("#instance")).getProperty("x").removeListener(this.instanceListener);
        ((Element)element.getPropertyValue(this.elementPropertyName)).getProperty(this.propertyName).getProperty("errors").removeListener(this.errorListener);
    }

    /**
     * Default for elements that always hang on instance lines; UpdateRenderer overrides it.
     */
    protected boolean isAnchoredToCondition(final Element element) {
        return false;
    }

    /**
     * The y of the anchor line, where the anchor circles are centred: the element's own y.
     */
    public int getAnchorY(final Element element) {
        return this.getY(element);
    }

    @Override
    public final void paint(final ElementList list, final int index, final Graphics2D graphics2D) {
        final AnchoredElement anchoredElement;
        final Property label = (anchoredElement = (AnchoredElement)list.elements[index]).getLabel();

        // A null error list, or an empty label, counts as zero highlights and takes the plain-text
        // branch.
        ArrayList errors = (ArrayList)label.getPropertyValue("errors");
        final String text = (String)label.getValue();
        final Font font = (Font)label.getPropertyValue("font");

        Color color;
        // Selection wins over emphasis, and both win over the element's own colour.
        if (list.isSelected(index)) {
            color = SELECTED_COL;
        }
        else if (list.isEmphasized(index)) {
            color = EMPH_COL;
        }
        else {
            color = this.getFillColor(list, index, this.getColor(anchoredElement));
        }
        // The font ascent serves as the line height for every label line.
        final int ascent = this.canvas.getGraphics().getFontMetrics(font).getAscent();
        final int firstBreak = text.indexOf('\n');
        final int errorCount = (errors == null) ? 0 : errors.size();
        final ArrayList anchors = anchoredElement.getAnchors();
        final int centerX = this.getCenterX(anchors, anchoredElement);
        int y = this.getAnchorY(anchoredElement);
        final int labelHeight = this.getLabelHeight(anchoredElement);
        graphics2D.setColor(color);
        // Circles are centred at the anchor y on each instance x; a null entry uses the element's
        // own x. Condition-anchored elements get no circles.
        if (!this.isAnchoredToCondition(anchoredElement)) {
            final Iterator iterator = anchors.iterator();
            while (iterator.hasNext()) {
                final InstanceLine next = (InstanceLine)iterator.next();
                graphics2D.drawOval(((next == null) ? this.getX(anchoredElement) : this.getX(next)) - this.anchorRadius, y - this.anchorRadius, 2 * this.anchorRadius, 2 * this.anchorRadius);
            }
        }
        // Box width is the larger of the text width (at least 30) plus 10 and the instance span
        // plus 20: text 50 over instances at 100 and 220 gives max(60, 140) = 140.
        final double textWidth = Math.max(30, this.getLabelTextWidth(anchoredElement));
        final int boxWidth = Math.max((int)(textWidth + 10.0), this.getSpanWidth(anchors, anchoredElement) + 20);
        // The box starts two pixels below the anchor line, which puts its vertical centre at the y
        // that getAnchorPoint returns.
        y += 2;
        graphics2D.setColor(LscElement.lighter(color, 0.9f));
        graphics2D.fill(this.createShape(centerX - boxWidth / 2, y, boxWidth, labelHeight));
        // Text is left-aligned at the centre minus half the text width, so each line starts at the
        // same x.
        int textX = centerX - (int)(textWidth / 2.0);
        int lineY = y;
        int i = 0;
        if (errorCount > 0 && !text.isEmpty()) {
            final AttributedString styled = new AttributedString(text);
            styled.addAttribute(TextAttribute.FOREGROUND, color);
            styled.addAttribute(TextAttribute.FONT, font);
            for (final Object error : errors) {
                final HighlightRange range = (HighlightRange)error;
                int start = range.start;
                int end = range.end;
                // Each range's start and end are offsets into the label. A
                // start past the text or not before the end falls back to 0, and an end past the
                // text, or one left at 0, is set to its length: in a 10-character label, range 12
                // to 15 becomes 0 to 10, and 0 to 0 becomes 0 to 10.
                if (start >= text.length() || start >= end) {
                    start = 0;
                    System.err.println("Warning: Adjust position of error message");
                }
                if (end > text.length() || end == 0) {
                    end = text.length();
                    System.err.println("Warning: Adjust position of error message");
                }
                styled.addAttribute(TextAttribute.FOREGROUND, Color.red, start, end);
                styled.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL, start, end);
            }
            // Walks the line breaks, drawing each segment one ascent lower; an empty segment
            // between two breaks is skipped but still moves down a line.
            for (int indexOf = firstBreak; indexOf >= 0; indexOf = text.indexOf('\n', i)) {
                if (indexOf > i) {
                    graphics2D.drawString(styled.getIterator(null, i, indexOf), textX, lineY + ascent);
                }
                lineY += ascent;
                i = indexOf + 1;
            }
            // Text after the last break is drawn only if it is not empty.
            if (text.length() > i) {
                graphics2D.drawString(styled.getIterator(null, i, text.length()), textX, lineY + ascent);
            }
        }
        else {
            graphics2D.setFont(font);
            graphics2D.setColor(color);
            // Unlike the highlighted branch, empty segments are drawn here as empty strings.
            for (int indexOf = firstBreak; indexOf >= 0; indexOf = text.indexOf('\n', i)) {
                graphics2D.drawString(text.substring(i, indexOf), textX, lineY + ascent);
                lineY += ascent;
                i = indexOf + 1;
            }
            // When there is no break, i stays 0 and the whole label is drawn as one line.
            graphics2D.drawString((i > 0) ? text.substring(i) : text, textX, lineY + ascent);
        }

        graphics2D.setColor(color);
        graphics2D.draw(this.createShape(centerX - boxWidth / 2, y, boxWidth, labelHeight));
    }

    private int getLabelTextWidth(final AnchoredElement anchoredElement) {
        // Takes the widest line, rounded up, as measured against the graph's graphics context.
        final String[] split = anchoredElement.getLabelValue().split("\n");
        final Font font = (Font)anchoredElement.getLabel().getPropertyValue("font");
        final FontMetrics fontMetrics = this.canvas.getGraphics().getFontMetrics(font);
        int max = 0;
        for (int i = 0; i < split.length; ++i) {
            max = Math.max(max, (int)Math.ceil(fontMetrics.getStringBounds(split[i], this.canvas.getGraphics()).getWidth()));
        }
        return max;
    }

    protected final int getLabelHeight(final AnchoredElement anchoredElement) {
        // Returns one ascent per line plus 5: two lines at ascent 12 give 29.
        final String[] split = anchoredElement.getLabelValue().split("\n");
        final Font font = (Font)anchoredElement.getLabel().getPropertyValue("font");
        final int ascent = this.canvas.getGraphics().getFontMetrics(font).getAscent();
        return ascent * split.length + 5;
    }

    protected Color getColor(final AnchoredElement anchoredElement) {
        return (Color)anchoredElement.getPropertyValue("color");
    }

    /**
     * Returns the midpoint of the smallest and largest instance x, with null entries and an empty
     * list using the element's own x: instances at 100, 220 and 160 give 160.
     */
    protected int getCenterX(final ArrayList list, final AnchoredElement anchoredElement) {
        InstanceLine instanceLine = list.isEmpty() ? null : ((InstanceLine)list.get(0));
        int x = (instanceLine == null) ? this.getX(anchoredElement) : this.getX(instanceLine);
        int x2 = x;
        final Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            final InstanceLine next = (InstanceLine)iterator.next();
            final int x3;
            if ((x3 = ((next == null) ? this.getX(anchoredElement) : this.getX(next))) > x) {
                x = x3;
            }
            if (x3 < x2) {
                x2 = x3;
            }
        }
        return (x2 + x) / 2;
    }

    /**
     * Uses the same min and max as getCenterX but returns their difference, which is 0 for one
     * instance or an empty list.
     */
    private int getSpanWidth(final ArrayList list, final AnchoredElement anchoredElement) {
        InstanceLine instanceLine = list.isEmpty() ? null : ((InstanceLine)list.get(0));
        int x = (instanceLine == null) ? this.getX(anchoredElement) : this.getX(instanceLine);
        int x2 = x;
        final Iterator iterator = list.iterator();
        while (iterator.hasNext()) {

            final InstanceLine next = (InstanceLine)iterator.next();
            int x3;
            if ((x3 = ((next == null) ? this.getX(anchoredElement) : this.getX(next))) > x) {
                x = x3;
            }
            if (x3 < x2) {
                x2 = x3;
            }
        }
        return x - x2;
    }

    /**
     * Extra horizontal room that updateBounds adds beyond getBoxWidth, split evenly between the two
     * sides.
     */
    abstract int getExtraWidth(final AnchoredElement anchoredElement);

    @Override
    public final void setSelected(final ElementList list, final int index, final boolean on) {
        // Only this element's area is invalidated, so the graph repaints without recomputing its
        // bounds.
        list.setSelected(index, on);
        this.canvas.repaintElement(index);
    }

    public final int getBoxWidth(final AnchoredElement anchoredElement) {
        // Must match the width computed in paint; the two copies have to change together.
        final ArrayList anchors = anchoredElement.getAnchors();
        final double n = Math.max(30, this.getLabelTextWidth(anchoredElement));
        return Math.max((int)(n + 10.0), this.getSpanWidth(anchors, anchoredElement) + 20);
    }

    protected final Point getAnchorPoint(final AnchoredElement anchoredElement) {
        // The y is the anchor y plus half the label height plus 2: anchor y 50 and height 29 give
        // 66, the centre of the painted box.
        final ArrayList anchors = anchoredElement.getAnchors();
        final int labelHeight = this.getLabelHeight(anchoredElement);
        return new Point(this.getCenterX(anchors, anchoredElement), this.getAnchorY(anchoredElement) + labelHeight / 2 + 2);
    }

    @Override
    public boolean hitTest(final ElementList list, final int index, final double x, final double y) {
        final AnchoredElement anchoredElement = (AnchoredElement)list.elements[index];
        this.canvas.getGraphics();
        final int boxWidth = this.getBoxWidth(anchoredElement);
        final Point anchorPoint = this.getAnchorPoint(anchoredElement);
        final int centerX = anchorPoint.x;
        final int centerY = anchorPoint.y;
        final int labelHeight = this.getLabelHeight(anchoredElement);
        final double dx = Math.abs(x - centerX);
        final double dy = Math.abs(y - centerY);
        if (dx <= boxWidth / 2 && dy <= labelHeight / 2) {
            return true;
        }
        // Since the centre y is the anchor y plus half the height plus 2, this offset is measured
        // from the anchor line, where the circles are centred.
        final double anchorDy = y - (centerY - 2 - labelHeight / 2);
        final ArrayList anchors;
        final Iterator iterator = (anchors = anchoredElement.getAnchors()).iterator();
        // Condition-anchored elements have no circles, as in paint.
        while (!this.isAnchoredToCondition(anchoredElement) && iterator.hasNext()) {
            final InstanceLine next = (InstanceLine)iterator.next();
            final double circleDx;
            // This compares squared distances, so no square root is needed; with radius 4, a point
            // 3 across and 2 down gives 13, which is at most 16.
            if ((circleDx = Math.abs(x - ((next == null) ? this.getX(anchoredElement) : this.getX(next)))) * circleDx + anchorDy * anchorDy <= this.anchorRadius * this.anchorRadius) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateBounds(final ElementList list, final Element element, final int index) {
        final Point anchorPoint = this.getAnchorPoint((AnchoredElement)element);
        this.canvas.getGraphics();
        final int boxWidth = this.getBoxWidth((AnchoredElement)element);
        final int labelHeight = this.getLabelHeight((AnchoredElement)element);
        final int extraWidth = this.getExtraWidth((AnchoredElement)element);
        list.setBounds(index, anchorPoint.x - (boxWidth / 2 + extraWidth / 2) - 1, anchorPoint.y - (labelHeight / 2 + this.anchorRadius + 2) - 1, anchorPoint.x - (boxWidth / 2 + extraWidth / 2) + boxWidth + extraWidth + 1, anchorPoint.y + labelHeight / 2 + 2 + 1);
    }
}
