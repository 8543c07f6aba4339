/*
 * Draws a timeline for the transitions of a SimulationState. The top row holds a time axis; each
 * transition row below has a bar for its enabled interval, an overlay for its selectable interval
 * and bound markers, plus lines for the limit and the current delay. paintBuffer paints this
 * static layer into a VolatileImage only when needsRedraw is set, and paintComponent copies it and
 * adds labels, the cursor line and any pending scroll. The listener callbacks set needsRedraw,
 * scrollPending or the preferred size. The panel must sit inside a JViewport, which is what
 * paintComponent casts its parent to.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.Limit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.VolatileImage;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

public final class TracePanel extends JPanel implements SimulationStateListener {

    /**
     * Row height in pixels, derived from the default label font size and shared by all instances.
     */
    static int rowHeight = Math.round(1.214F * UIManager.getFont("Label.font").getSize());
    /**
     * Pixels per time unit. It starts at 30 and is recomputed by every paintBuffer to fit the
     * visible width.
     */
    protected BigDecimal scale = new BigDecimal(30);
    private int maxLabelWidth = 50;
    /**
     * Set by the listener callbacks and cleared by paintBuffer, so the buffer is repainted only
     * after the model has changed.
     */
    boolean needsRedraw = true;
    private boolean scrollPending = false;
    /**
     * One flag per transition row; a set flag brightens that row's bars.
     */
    protected boolean[] highlighted;
    /**
     * When non-null, paintComponent draws a vertical line at its x over the buffer.
     */
    Point cursorPoint;
    private VolatileImage buffer;

    private final MouseInputAdapter mouseHandler = new TraceMouseAdapter(this);

    /**
     * A palette shared by all panels, indexed by player and grown on demand by colorFor; hue,
     * saturation and brightness hold the next colour to add.
     */
    private static Vector playerColors = new Vector();
    private static double hue = 0.35d;
    private static double saturation = 0.45d;
    private static double brightness = 0.85d;
    private static Color borderColor = Color.LIGHT_GRAY;
    private static Color selectableColor = new Color(255, 255, 0, 150);
    private static Color unselectableColor = new Color(255, 0, 0, 150);
    private static Color cursorColor = Color.black;
    private static final Color okColor = new Color(50, 240, 50);
    private static final Color errorColor = new Color(240, 50, 50);
    SimulationState choiceModel;

    public TracePanel() {
        this(new SimulationState());
    }

    /**
     * Registers as a listener and runs onTransitionsChanged once, so highlighted and the preferred size
     * match the model before the first paint.
     */
    public TracePanel(SimulationState model) {
        if (model == null) {
            throw new IllegalArgumentException("choice model must be non null");
        }
        this.choiceModel = model;
        model.addListener(this);
        this.onTransitionsChanged(model);

        setAutoscrolls(true);
        setBackground(Color.white);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
    }

    /**
     * Flushes the old image to release its resources before a new one of the current size replaces
     * it.
     */
    private void recreateBuffer() {
        if (buffer != null) {
            buffer.flush();
        }
        buffer = createVolatileImage(getWidth(), getHeight());
    }

    @Override
    public final void paintComponent(Graphics g) {
        SimulationState model;
        Map desktopHints = (Map) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
        boolean validate = true;
        if (desktopHints != null) {
            ((Graphics2D) g).addRenderingHints(desktopHints);
        }

        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, Main.antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        super.paintComponent(g);
        // A resize leaves the old image the wrong size, so a new one is created before validation.
        if (buffer == null || getWidth() != buffer.getWidth() || getHeight() != buffer.getHeight()) {
            recreateBuffer();
        }
        // An incompatible image is recreated and validated again. A restored image has lost its
        // content, so it is repainted and falls through into the OK case. That case repaints only
        // when needsRedraw is set, which paintBuffer clears, so a restored image is not painted
        // twice. Every case except incompatible then falls through to copy the buffer at x = 5,
        // and the loop repeats if the contents were lost during the copy.
        do {
            switch (buffer.validate(getGraphicsConfiguration())) {
                case VolatileImage.IMAGE_INCOMPATIBLE: {
                    recreateBuffer();
                    validate = true;
                    break;
                }
                case VolatileImage.IMAGE_RESTORED: {
                    paintBuffer(g.getFont());
                }
                case VolatileImage.IMAGE_OK: {
                    validate = false;
                    if (needsRedraw) {
                        paintBuffer(g.getFont());
                    }
                }
                default: {
                    g.drawImage(buffer, 5, 0, this);
                }
            }
        } while (validate || buffer.contentsLost());

        if (cursorPoint != null) {
            g.setColor(cursorColor);
            g.drawLine((int) cursorPoint.getX(), 0, (int) cursorPoint.getX(), getHeight());
        }
        // Labels are drawn after the buffer, 9 pixels right of the viewport's left edge, so they
        // stay visible while scrolling. Transitions that are neither selectable nor have a
        // positive status are gray.
        maxLabelWidth = 0;

        for (int i = 0, cnt = (model = this.choiceModel).transitions.length; i < cnt; i++) {
            final ConcreteTransition ct = (model = this.choiceModel).transitions[i];
            String label = ct.getTransitionDescription();
            int width = (int) g.getFontMetrics().getStringBounds(label, g).getWidth();
            int offx = (int) ((JViewport) getParent()).getViewPosition().getX();

            g.setColor((ct.isSelectable() || ct.getStatus() > 0) ? (Color.black) : Color.gray);
            maxLabelWidth = Math.max(maxLabelWidth, width);
            g.drawString(label, offx + 4 + 5, (i + 2) * rowHeight - 2);
        }

        // Scrolls only when the delay's pixel position lies outside the visible range, and then
        // centres it without going below 0. For example, delay 10 at scale 30 is x = 305; with the
        // view at 0 and 200 wide it is outside, so the view moves to 305 - 100 = 205.
        if (this.scrollPending) {
            double currentTimeSnapshot;

            model = this.choiceModel;
            currentTimeSnapshot = this.choiceModel.delay.doubleValue()* this.scale.doubleValue() + 5.0d;

            double vwidth = ((JViewport) getParent()).getExtentSize().getWidth();
            int offx = (int) ((JViewport) getParent()).getViewPosition().getX();

            if (currentTimeSnapshot < (double) offx || currentTimeSnapshot > (double) offx + vwidth) {
                offx = (int) (currentTimeSnapshot - vwidth / 2.0d > 0 ? currentTimeSnapshot - vwidth / 2.0d : 0d);
                int offy = (int) ((JViewport) getParent()).getViewPosition().getY();
                ((JViewport) getParent()).setViewPosition(new Point(offx, offy));
            }
            this.scrollPending = false;
        }
    }

    /**
     * Unbounded limits map to defaultsize, which the callers pass as the panel width so that
     * open-ended bars reach the edge.
     */
    final double scaledOrDefault(Limit l, double defaultsize) {
        return l.isUnbounded() ? defaultsize : (l.getDoubleValue() * this.scale.doubleValue());
    }

    /**
     * Throws for an unbounded limit, so start bounds passed here must be bounded; end-select
     * bounds and the model limit are checked before the call.
     */
    double scaled(Limit l) {
        if (l.isUnbounded()) {
            throw new IllegalArgumentException();
        }
        return l.getDoubleValue() * this.scale.doubleValue();
    }

    /**
     * Status 1 gives the error colour and status 2 the OK colour; any other transition uses its
     * player's palette colour. Missing colours are appended by stepping hue by 0.19. When hue
     * wraps past 1, saturation steps by 0.25, and when that overflows, brightness steps the same
     * way. Player 0 gets HSB(0.35, 0.45, 0.85) and player 1 hue 0.54.
     */
    private static Color colorFor(ConcreteTransition ct) {
        switch (ct.getStatus()) {
            case 1:
                return errorColor;
            case 2:
                return okColor;
            default:
                int pidx = ct.getPlayer();

                while (pidx >= playerColors.size()) {
                    playerColors.addElement(Color.getHSBColor((float) hue, (float) saturation, (float) brightness));
                    if ((hue += 0.19d) > 1d) {
                        hue -= 1d;
                        if ((saturation += 0.25d) > 1d) {
                            saturation = 0.25d;
                            if ((brightness += 0.25d) > 1d) {
                                brightness = 0.25d;
                            }
                        }
                    }
                }
                return (Color) playerColors.elementAt(pidx);
        }
    }

    /**
     * Paints the static layer and clears needsRedraw. The time range is at least 5, or 1.1 times
     * the largest bounded end of an enabled interval when that is larger, and scale fits this
     * range into the visible width minus 5.
     */
    private void paintBuffer(Font font) {
        final Graphics2D g;
        Map desktopHints = (Map) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
        double maxtime = 5d;
        int step;
        SimulationState model;
        final int rows = (model = this.choiceModel).transitions.length;

        g = buffer.createGraphics();

        if (desktopHints != null) {
            g.addRenderingHints(desktopHints);
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, Main.antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);

        g.setFont(font);

        for (int i = 0; i < rows; i++) {
            final Limit endEnabled;
            final ConcreteTransition ct;

            if (!(endEnabled = (ct = (model = this.choiceModel).transitions[i]).getEndEnabled()).isUnbounded() && maxtime < 1.1 * endEnabled.getDoubleValue()) {
                maxtime = 1.1d * endEnabled.getDoubleValue();
            }
        }

        java.awt.Rectangle vbox = new java.awt.Rectangle();

        computeVisibleRect(vbox);
        // For example, a width of 605 and a latest end of 100 give a maxtime of 110 and a scale of
        // 600/110 ≈ 5.45 pixels per unit. step is then (int)(605/5.45)/5 = 22 time units between
        // ticks.
        this.scale = new BigDecimal((vbox.width - 5) / maxtime);

        step = (int) (vbox.width / this.scale.doubleValue()) / 5;

        // Keeps the tick distance positive; with a step of 0 the tick count below would come from
        // a division by zero.
        if (step == 0) {
            step = 1;
        }
        Rectangle2D.Double background = new Rectangle2D.Double(0d, 0d, (double) buffer.getWidth(), (double) buffer.getHeight());

        g.setColor(Color.white);
        g.fill(background);

        int selected = (model = this.choiceModel).selectedIndex;

        // Row i starts at y = (i + 1) * rowHeight, below the axis row. The enabled bar uses the
        // darker base colour unless the row is highlighted; the selectable overlay uses the base
        // colour, made brighter when highlighted.
        for (int i = 0; i < rows; i++) {
            final Color base;
            Color extended;
            final ConcreteTransition ct;
            double start, extEnd, extStart;
            // highlighted must have at least as many entries as there are transitions;
            // onTransitionsChanged sizes it that way.
            final boolean high = this.highlighted[i];
            Rectangle2D.Double bar, box;

            base = colorFor(ct = (model = this.choiceModel).transitions[i]);

            start = this.scaled(ct.getStartEnabled());
            extEnd = this.scaledOrDefault(ct.getEndEnabled(), this.getWidth());

            bar = new Rectangle2D.Double(start, (i + 1) * rowHeight, extEnd - start, (double) rowHeight);

            g.setColor(high ? base : base.darker());
            g.fill(bar);
            g.setColor(borderColor);
            g.draw(bar);

            if (ct.isSelectable()) {
                extStart = this.scaled(ct.getStartSelect());
                extEnd = this.scaledOrDefault(ct.getEndSelect(), this.getWidth());
                extended = base;

                if (high) {
                    extended = extended.brighter();
                }

                box = new Rectangle2D.Double(extStart, (i + 1) * rowHeight, extEnd - extStart, (double) rowHeight);
                g.setColor(extended);
                g.fill(box);
            }
        }
        g.setColor(borderColor);

        for (int i = 0; i < rows; i++) {
            g.draw(new Line2D.Double(0d, (i + 2) * rowHeight, this.getWidth(), (i + 2) * rowHeight));
        }
        // The selected row gets a translucent overlay across the full width, yellow when
        // selectable and red otherwise; an index out of range draws nothing.
        if (selected >= 0 && selected < rows) {
            Rectangle2D.Double box;

            g.setColor((model = this.choiceModel).transitions[selected].isSelectable() ? selectableColor : unselectableColor);
            box = new Rectangle2D.Double(0d, (selected + 1) * rowHeight, this.getWidth(), (double) rowHeight);
            g.fill(box);
        }
        g.setColor(Color.BLUE);

        // A bounded model limit is drawn as a blue vertical line through all the transition rows.
        if (!(model = this.choiceModel).limit.isUnbounded()) {
            double xticks = this.scaled((model = this.choiceModel).limit);
            Line2D.Double out = new Line2D.Double(xticks, (double) rowHeight, xticks, (rows + 1) * rowHeight);
            g.draw(out);
        }

        // Selectable rows get a circle at each bounded select limit.
        for (int i = 0; i < rows; i++) {
            final ConcreteTransition ct;
            if ((ct = (model = this.choiceModel).transitions[i]).isSelectable()) {
                double xticks = this.scaled(ct.getStartSelect());
                Arc2D.Double tick = new Arc2D.Double(xticks - 3d, (i + 1) * rowHeight + 4, 6d, 6d, 0d, 360d, Arc2D.OPEN);

                drawSelectionMarker(tick, ct.getStartSelect().isStrict(), g);

                if (!ct.getEndSelect().isUnbounded()) {
                    xticks = this.scaled(ct.getEndSelect());
                    tick = new Arc2D.Double(xticks - 3d, (i + 1) * rowHeight + 4, 6d, 6d, 0d, 360d, Arc2D.OPEN);

                    drawSelectionMarker(tick, ct.getEndSelect().isStrict(), g);
                }
            }
        }
        g.setColor(cursorColor);
        // The delay line is painted into the buffer, and the buffer is copied at x = 5, so it
        // appears 5 pixels right of delay * scale; the scroll check in paintComponent adds the
        // same 5.
        final Line2D.Double out = new Line2D.Double(((model = this.choiceModel).delay.doubleValue()) * this.scale.doubleValue(), 0d, ((model = this.choiceModel).delay.doubleValue()) * this.scale.doubleValue(), (double) this.getHeight());

        g.draw(out);

        g.setColor(Color.black);

        int yticks = rowHeight;
        final Line2D.Double out2 = new Line2D.Double(0d, (double) yticks, (double) this.getWidth(), (double) yticks);

        g.draw(out2);

        // Tick spacing in pixels; with the numbers above it is 22 * 5.45 ≈ 120. Each label is the
        // tick's time cut to four characters, such as 22.0, 44.0 and 66.0.
        final double distance = step * this.scale.doubleValue();
        final int numticks = (int) ((double) this.getWidth() / distance + 1);

        for (int i = 0; i < numticks; i++) {
            final Line2D.Double tick;
            final String tickLabel;

            g.draw(
                    (tick = new Line2D.Double(distance * i, (double) (yticks - 4), distance * i, (double) yticks))
            );
            tickLabel = Double.toString(i * distance / this.scale.doubleValue());
            g.drawString(tickLabel.substring(0, Math.min(4, tickLabel.length())), (int) (distance * i + 2d), yticks - 2);
        }
        g.dispose();
        this.needsRedraw = false;
    }

    /**
     * A strict bound gets an open circle (white fill, blue outline) and any other bound a filled
     * blue circle.
     */
    private static void drawSelectionMarker(Arc2D.Double box, boolean open, Graphics2D g) {
        if (open) {
            g.setColor(Color.white);
            g.fill(box);
            g.setColor(Color.BLUE);
            g.draw(box);
        } else {
            g.setColor(Color.BLUE);
            g.fill(box);

            g.setColor(Color.BLUE);
            g.draw(box);
        }
    }

    /**
     * The height covers the axis row plus one row per transition, while the width stays at 640.
     * revalidate lets the enclosing scroll pane pick up the new size.
     */
    private void updatePreferredSize() {
        final SimulationState model;
        int height = rowHeight * ((model = this.choiceModel).transitions.length + 1);

        setPreferredSize(new Dimension(640, height));
        revalidate();
    }

    /**
     * Flags a scroll to the new delay for the next paint and marks the buffer for redrawing.
     */
    @Override
    public final void onDelayChanged() {
        this.scrollPending = true;
        this.needsRedraw = true;
        this.updatePreferredSize();
        this.repaint();
    }

    /**
     * Reallocates highlighted for the new transition count, which clears every highlight.
     */
    @Override
    public final void onTransitionsChanged(SimulationState model) {
        this.highlighted = new boolean[model.transitions.length];
        this.needsRedraw = true;
        this.updatePreferredSize();
        this.repaint();
    }

    /**
     * Only updates the size; the buffer is not marked for redrawing.
     */
    @Override
    public final void onLimitChanged() {
        this.updatePreferredSize();
    }

    @Override
    public final void onSelectedIndexChanged() {
        this.needsRedraw = true;
        this.repaint();
    }

    // Converts a horizontal pixel position into a time value rounded to two decimals.
    BigDecimal xToTime(int x, int y) {
        // Uses the scale from the last paintBuffer and ignores y; for example, x = 150 at scale 30
        // gives 5.00.
        return new BigDecimal(x).divide(this.scale, 2, RoundingMode.HALF_UP);
    }
}
