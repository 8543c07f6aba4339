/*
 * Draws plot markers, line styles and selection outlines, and builds the icons and list renderers
 * that show these styles in combo boxes. Marker shapes are built once in the constructor, centered
 * at the origin, and moved to each point by a shared transform. Shapes and strokes are chosen by
 * one-character codes; in the combo boxes index 0 means none and index i maps to code i - 1. All
 * sizes scale with the font scale option read when the class loads.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * Symbol icon drawing tools
 */
public final class MarkerPalette {
    
    /**
     * Read once at class initialization, so shapes and strokes use the scale in effect at that
     * time.
     */
    private static float scale = Main.mainOptions.fontScale;
    
    private Shape diamond;
    private Shape triangleUp;
    private Shape triangleDown;
    private Shape triangleLeft;
    private Shape triangleRight;
    private Shape circle;
    private Shape square;
    private Shape smallSquare;
    
    private AffineTransform transform = new AffineTransform();
    /**
     * Marker codes in combo order: combo index i maps to shapeCodes[i - 1].
     */
    public static final char[] shapeCodes = 
        new char[] {'p','d','t','u','v','w','c','r'};
    /**
     * One entry more than shapeCodes, because 0 stands for no marker.
     */
    public static final Integer[] shapeIndices = 
        new Integer[] {0,1,2,3,4,5,6,7,8};
    public static final char[] strokeCodes = 
        new char[] {'l','k','m','n'};
    /**
     * Index 0 stands for no line; indices 1 to 4 map to strokeCodes.
     */
    public static final Integer[] strokeIndices = 
        new Integer[] {0,1,2,3,4};
    
    /**
     * Line width and miter limit both equal scale; with scale 1 the solid line is 1 pixel wide.
     */
    private Stroke solidStroke = new BasicStroke(scale,
            BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, scale);
    /**
     * Dash pattern: 5*scale drawn, then 3*scale skipped, starting 2*scale into the pattern.
     */
    private Stroke dashStroke = new BasicStroke(scale,
            BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, scale,
            new float[] {5*scale, 3*scale}, 2*scale);
    private Stroke dotStroke = new BasicStroke(scale,
            BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, scale, 
            new float[] {scale, 3*scale}, 0);
    /**
     * Dash-dot pattern: 5 on, 3 off, 1 on, 3 off, in units of scale.
     */
    private Stroke dashDotStroke = new BasicStroke(scale,
            BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, scale,
            new float[] {5*scale, 3*scale, scale, 3*scale}, 2*scale);
    /**
     * Dotted pattern used only by drawSelection.
     */
    private Stroke thinStroke = new BasicStroke(scale,
            BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, scale, 
            new float[] {scale, 2*scale}, 0);
    
    /**
     * Each renderer is built lazily on its first request and then reused.
     */
    private IconListRenderer shapeIcons = null;
    private IconListRenderer strokeIcons = null;
    
    /** Draw a symbol at coordinates */
    public final void drawShape(
        Graphics2D g,
        double xCoordinate,
        double yCoordinate,
        char style) 
    {
        Shape outline = null;
        // A code that is not listed, such as the (char)0 used for blank icons, leaves outline
        // null, and nothing is drawn.
        switch(style) {
            case 'p': outline = smallSquare; break;
            case 'd': outline = diamond; break;
            case 't': outline = triangleUp; break;
            case 'u': outline = triangleDown; break;
            case 'v': outline = triangleLeft; break;
            case 'w': outline = triangleRight; break;
            case 'c': outline = circle; break;
            case 'r': outline = square; break;
        }
        if(outline == null) return;
        // The shared transform is reset to a pure translation on each call, so the shape's origin
        // lands on the given point. The graphics stroke stays set to solidStroke afterwards.
        transform.setToTranslation(xCoordinate, yCoordinate);
        g.setStroke(solidStroke);
        g.draw(transform.createTransformedShape(outline));
    }
  
    /** Draw a shape with the stroke of a line type */
    public final void drawStroked(Graphics2D g, char type, Shape line)
    {
        Stroke stroke = null;
        switch(type) {
            case 'l': stroke = solidStroke; break;
            case 'k': stroke = dashStroke; break;
            case 'm': stroke = dotStroke; break;
            case 'n': stroke = dashDotStroke; break;
        }
        if(stroke == null) return;
        // The caller's stroke is restored after drawing.
        Stroke was = g.getStroke();
        g.setStroke(stroke);
        g.draw(line);
        g.setStroke(was);
    }
    
    /** Mark an area */
    public final void drawSelection(
        Graphics2D g, 
        Shape outline)
    {
        Stroke previous = g.getStroke();
        g.setStroke(thinStroke);
        g.draw(outline);
        g.setStroke(previous);
    }
    
    /** Create a standard symbol icon */
    public final Icon createIcon(
        Color color,
        char shape,
        char stroke,
        int width,
        int height,
        boolean border)
    {
        return new SymbolIcon(this, color, shape, stroke, width, height,
                border);
    }
    
    public MarkerPalette(double size) 
    {
        // With scale 1: side is 6, half is 3, fourth is 1.5, and half*cot30 is about 2.6.
        double side = 6 * scale;
        double half = side / 2;
        double fourth = side / 4;
        double cot30 = Math.sqrt(3) / 2;
        // Triangle up
        Path2D.Double triangle = new Path2D.Double();
        // Each triangle's vertices lie on a circle of radius half around the origin. The apex is
        // at distance half, the base lies at fourth on the opposite side, and the base ends are at
        // plus or minus half*cot30.
        triangle.moveTo(0, -half);
        triangle.lineTo(half * cot30, fourth);
        triangle.lineTo(-half * cot30, fourth);
        triangle.closePath();
        triangleUp = triangle;
        // Triangle down
        triangle = new Path2D.Double();
        triangle.moveTo(0, half);
        triangle.lineTo(-half * cot30, -fourth);
        triangle.lineTo(half * cot30, -fourth);
        triangle.closePath();
        triangleDown = triangle;
        // Triangle left
        triangle = new Path2D.Double();
        triangle.moveTo(-half, 0);
        triangle.lineTo(fourth, -half * cot30);
        triangle.lineTo(fourth, half * cot30);
        triangle.closePath();
        triangleLeft = triangle;
        // Triangle right
        triangle = new Path2D.Double();
        triangle.moveTo(half, 0);
        triangle.lineTo(-fourth, half * cot30);
        triangle.lineTo(-fourth, -half * cot30);
        triangle.closePath();
        triangleRight = triangle;
        // Diamond
        triangle = new Path2D.Double();
        // The diamond's corners sit on the axes at distance half, so it spans side by side, like
        // the square.
        triangle.moveTo(0, -half);
        triangle.lineTo(half, 0);
        triangle.lineTo(0, half);
        triangle.lineTo(-half, 0);
        triangle.closePath();
        diamond = triangle;
        // Square
        Rectangle2D.Double square = new Rectangle2D.Double(
            -half, -half, side, side);
        this.square = square;
        // Small square
        square = new Rectangle2D.Double(
                -scale, -scale, 2*scale, 2*scale);
        smallSquare = square;
        // Circle
        Ellipse2D.Double circle = new Ellipse2D.Double(
            -half, -half, side, side);
        this.circle = circle;   
    }
    
    public final IconListRenderer getShapeRenderer()
    {
        if(shapeIcons == null) {
            // Index 0 is a blank white icon meaning no marker; indices 1 to 8 draw the marker with
            // code shapeCodes[i - 1] and no stroke.
            Icon[] shapeIcon = new Icon[9];
            shapeIcon[0] = createIcon(Color.WHITE, (char)0, (char)0,
                    Math.round(12*scale), Math.round(11*scale), false);
            for(int i = 1; i < 9; i++) {
                shapeIcon[i] = createIcon(Color.BLACK,
                    shapeCodes[i - 1], (char)0, 
                    Math.round(12*scale), Math.round(11*scale), false);
            }
            shapeIcons = new IconListRenderer(this, shapeIcon);
            // Cells are a little larger than the 12 by 11 icons.
            shapeIcons.setPreferredSize(new Dimension(
                    Math.round(16*scale), Math.round(17*scale)));
        }
        return shapeIcons;
    }
    
    public final IconListRenderer getStrokeRenderer()
    {
        if(strokeIcons == null) {
            // Same layout as the shape list, with wider 24 by 11 icons that show strokeCodes[i -
            // 1] and no marker.
            Icon[] strokeIcon = new Icon[5];
            strokeIcon[0] = createIcon(Color.WHITE, (char)0, (char)0,
                    Math.round(24*scale), Math.round(11*scale), false);
            for(int i = 1; i < 5; i++) {
                strokeIcon[i] = createIcon(Color.BLACK,
                    (char)0, strokeCodes[i - 1], 
                    Math.round(24*scale), Math.round(11*scale), false);
            }
            strokeIcons = new IconListRenderer(this, strokeIcon);
            strokeIcons.setPreferredSize(new Dimension(
                    Math.round(24*scale), Math.round(17*scale)));
        }
        return strokeIcons;
    }
}
