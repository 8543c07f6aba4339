package app.melmezo.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.Line2D;
import java.util.Map;

import javax.swing.Icon;

/**
 *  A class implementing an icon that renders the combination
 *  of a symbol character drawn on a fixed size white square.
 */
public final class SymbolIcon implements Icon {
    private Color color;
    private char symbol;
    private char accentSymbol;
    private int width;
    private int height;
    private boolean bordered;
    private MarkerPalette painter;

    /**
     *  Creates an Icon drawn on a white surface with the specified
     *  dimensions and the given symbol character rendered in the
     *  given color.
     *
     *  @param painter The palette used to draw the symbol characters
     *  @param color The color used to render the symbol character
     *  @param symbol The character that will be used to render the symbol
     *  @param accentSymbol An accent character that will be used to accent the symbol
     *  @param width The width of the icon
     *  @param height Th height of the icon
     *  @param bordered Whether to draw a border around the icon or not
     */
    public SymbolIcon(MarkerPalette painter, Color color, char symbol, char accentSymbol, int width, int height, boolean bordered) {
        this.painter = painter;
        this.color = color;
        this.symbol = symbol;
        this.accentSymbol = accentSymbol;
        this.width = width;
        this.height = height;
        this.bordered = bordered;
    }

    /**
     *  Returns the icon's height.
     *
     *  @return an int specifying the fixed height of the icon.
     */
    @Override
    public final int getIconHeight() {
        return height;
    }

    /**
     *  Returns the icon's width.
     *
     *  @return an int specifying the fixed width of the icon.
     */
    @Override
    public final int getIconWidth() {
        return width;
    }

    /**
     *  Draw the icon at the specified location. Icon implementations
     *  may use the Component argument to get properties useful for
     *  painting, e.g. the foreground or background color.
     *
     *  @param c The component associated with this icon
     *  @param g The graphics context used to paint the icon
     *  @param x The X position of the icon
     *  @param y The Y position of the icon
     */
    @Override
    public final void paintIcon(Component c, Graphics g, int x, int y) {
        /* Set the graphics context */
        Graphics2D g2 = (Graphics2D)g;

        /* Use the desktop's font rendering hints when available */
        Map desktopHints = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
        // The desktop property may be absent on some platforms, and then the context keeps its
        // current hints.
        if (desktopHints != null) {
                g2.addRenderingHints(desktopHints);
        }

        /* Fill the background */
        g2.setColor(Color.white);
        g2.fillRect(x, y, width, height);

        /* Draw the symbol */
        g2.setColor(color);
        // The symbol is drawn around the icon's centre, so a 16x16 icon at (0,0) centres it on
        // (8,8); the integer division drops the half pixel for odd sizes.
        this.painter.drawShape(g2, x + width/2, y + height/2, symbol);

        // A zero accent character means no accent, and nothing is stroked.
        if(this.accentSymbol != '\0') {
            // The accent stroke runs across the full width at mid-height, ending at width-1 so it
            // stays inside the filled square.
            Line2D.Double line = new Line2D.Double(x, y + height/2, x + width-1, y + height/2);
            this.painter.drawStroked(g2, accentSymbol, line);
        }

        /* Without any symbol the whole icon is filled with the color */
        if(symbol == '\0' && accentSymbol == '\0') {
            // With neither a symbol nor an accent, the square becomes a plain colour swatch
            // painted over the white background.
            g2.fillRect(x, y, width, height);
        }

        /* Draw a black frame around the icon if requested */
        if(bordered) {
            g2.setColor(Color.black);
            // The frame is drawn at width-1 and height-1 because drawRect covers one pixel more
            // than its size, which keeps the frame inside the icon bounds.
            g2.drawRect(x, y, width-1, height-1);
        }
    }
}
