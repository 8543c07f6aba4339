package app.melmezo.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.font.TextLayout;

import javax.swing.JProgressBar;

/**
 *  Class for displaying multiple progress segments within the same progress bar. <br>
 */
public class MultiProgressBar extends JProgressBar {

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Class fields
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/** 
	 *  An array containing the colors to use for each progress segment bar.
	 *  The first color represents the first segment.
	 */
    public  Color[]        colors;                          
    /**
     * There is one label per segment. A label stays null until it is computed for a painted string
     * or set through setString.
     */
    private String[]       labels;
    
	/**
	 * An array that holds (unscaled) integer values that represent the 
	 * fill amount (i.e., length) for each progress segment. That is, 
	 * these indicate how much of the total progress bar the segment 
	 * occupies. 
	 */   
    private long[]         values;
    
	/**
	 * The scaling for each value when one of the values becomes too
	 * large to be represented, e.g., in a progress bar. 
	 */
	private double 	       scale;
    
    /**
     * A set of default color values if no colors are specified.
     */
    private Color[] defaultColors = {new Color(99, 130, 191), Color.gray.darker(), 
    		Color.orange.darker(), Color.green.darker().darker(), Color.red.darker(), 
    		Color.cyan.darker().darker(), Color.magenta.darker()};
    
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     *  Creates a multiple progress bar with a minimum value of <code>0</code>
     *  and a maximum value of <code>100</code>. It uses the default colors
     *  and starts with a single empty segment.
     */
    public MultiProgressBar() {
        super(0, 100);                                    // Run JProgressbar's constructor

        //-------------------------------------------------// Initialize colors and values and ensure that at least
        Color[] colors = defaultColors;           			// one color is present (enforced by assertions)
        // This single zero-valued segment is copied by setValues, so the bar starts out empty.
        long[] values = new long[1];
        // Painting indexes colors by segment, repeating the colours when there are more segments
        // than colours.
        assert(colors.length > 0);

        this.colors    = colors;
        this.values    = new long[1];                     // Fill array with initial values
        this.labels    = new String[1];
        this.scale     = 1;
        // The maximum is set before the values so that the labels computed in setValues have a
        // maximum to divide by.
        this.setMaximumValue(100);
        this.setValues(values);
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Set the maximum value. 
     * The progress segments are rendered proportionally to the maximum value. I.e.,  
     * the rendering of values are dependent on both the user values 
     * (set with setValueAt or setValues) and the system maximum value.
     * This is also used when rendering text for each segment.
     *  
     * @param value The new maximum value.
     */
    public final void setMaximumValue(long value) {
	    //-----------------------------------------------------------------
	    // Scale all values to the maximum, given the new maximum value
	    // If the maximum value is larger than an integer, then we need to
	    // 	scale the progress display segment sizes correspondingly. 
	    //-----------------------------------------------------------------
		if(value > Integer.MAX_VALUE) {
			// For example, a maximum of 4294967294 gives a scale of about 0.5, so the super
			// maximum becomes about Integer.MAX_VALUE and every value is halved before it is
			// stored in the superclass.
			this.scale = (double) Integer.MAX_VALUE / value;			
		} else {
			this.scale = 1;
		}
		
		// Multiplying by the scale keeps the product within int range, so the cast does not
		// overflow.
		super.setMaximum((int)(value*this.scale));
    }

    /**
     * Sets the value of a specific progress segment to the specified value. 
     * 
     * @param segment The progress segment index for which to set the value
     * @param value The new value of the progress segment
     */
    public final void setValueAt(int segment, long value) {
    	// Only the first segment drives JProgressBar's own value, which keeps accessibility and
    	// listeners tied to segment 0.
    	if(segment == 0) {
    		super.setValue((int)(value*this.scale));
    	}
    	// The raw, unscaled value is kept. Painting applies the scale itself.
    	this.values[segment] = value;													// Store the raw value

		if(this.isStringPainted()) {
			// Labels are clamped to 0% and 100%. The raw value is scaled like the maximum before
			// the two are compared.
			if(value <= 0) {
	        	labels[segment] = "0%";
			} else if(value*this.scale >= this.getMaximum()) {
	        	labels[segment] = "100%";
			} else {
	        	// This uses integer percentage arithmetic: a value of 37 against a maximum of 200
	        	// gives 3700/200, which is 18%.
	        	labels[segment] = (long)(100*values[segment]*this.scale/getMaximum()) + "%";
			}
		}
    }

    /**
     * Sets the value for the all of the progress segments to the specified values. 
     * The current values are completely overwritten with the new values. 
     *  
     * @param values Array with initial value for each segment
     */
    public final void setValues(long[] values) {
        // Both arrays are reallocated to the new length, so the segment count follows the array
        // passed in. An empty array leaves no segments to paint.
        this.values = new long[values.length];
        this.labels = new String[values.length];
        for(int idx = 0; idx < this.values.length; idx++) {
            this.setValueAt(idx, values[idx]);
        }
    }

    @Override
    /** 
     *  Override from JProgressBar to label first progress segment instead
     *  of the entire progress bar. 
     *  
     *  @param str   The text to display at the first progress segment
     */
    public void setString(String str) {
        super.setString(str);
        // setString can run from the JProgressBar constructor before the arrays exist, so it is
        // guarded against a null values array.
        if(this.values != null) {
        	this.labels[0] = str;
        }
    }
    
    /**
     * Override from {@link JProgressBar#paint(Graphics)}. <br>
     * 
     * (Re)paints the progress bar based on the current progress segment
     * values, colors and alignment. <br>
     *  
     * @param g - the <code>Graphics</code> object to render to 
     */
    @Override
    public void paint(Graphics g) {
        Dimension size = getSize();
        Graphics2D g2 = (Graphics2D)g;

        //---------------------------------------------------- 
        // Defer to the border of the progress bar because 
        // some L&F's have a custom border we need to pick up
        //----------------------------------------------------
        paintBorder(g); 
        
        //------------------------------------------------
        // Paint the (horizontal) progress segments 
        //-----------------------------------------------
        if(orientation == HORIZONTAL) {  
            // Drawing starts one pixel in so that the segments sit inside the one-pixel border.
            int position = 1;
            for(int idx = 0; idx < values.length; idx++) {
                // Segments with a zero or negative value are skipped entirely and take up no
                // space.
                if(values[idx] > 0) {
                    int segmentLength = 0;
                    // The division is guarded against a zero maximum; in that case the segment is
                    // drawn with zero length.
                    if(this.getMaximum() > 0) {
                    	// For example, a raw value of 25 with a scale of 1, an inner width of 198
                    	// and a maximum of 100 gives a segment 49 pixels long.
                    	segmentLength = (int)(values[idx] * this.scale * (size.width-2) / this.getMaximum());
                    }
                    g2.setColor(this.colors[idx % this.colors.length]);
                    g2.fill3DRect(position, 1, segmentLength, size.height-2, true);

                    //---------------------------------------------------------------
                    // If enabled, print the progress percentage in the center of 
                    // each progress segment. The text color is set to be the 
                    // inverse of the convering progress segment. 
                    //---------------------------------------------------------------
                    if(this.isStringPainted()) {
                        if (labels[idx] == null) {
                            // A label that is still missing is computed on first paint through
                            // setValueAt. That call also resets the bar value when idx is 0.
                            setValueAt(idx, values[idx]);
                        }
                        //------------------------------------------------------------
                        // Clip the string rendering so that it is constrained to the 
                        //  segment it is rendering into
                        //------------------------------------------------------------
                    	Shape origClip = g.getClip();
                        // Clipping keeps each label inside its own segment, so a long label is cut
                        // off rather than spilling onto the next segment.
                        g.setClip(position, 1, segmentLength, size.height-2);

                        TextLayout layout = new TextLayout(labels[idx], g2.getFont(), g2.getFontRenderContext());
                        // XOR mode against white keeps the text readable on any segment colour.
                        // setPaintMode below must undo it before other painting.
                        g2.setXORMode(Color.white);
                        layout.draw(g2, 
                        		((float)((position + ((float)segmentLength - layout.getAdvance()) / 2))),                               // X
                                ((float)((size.height + layout.getAscent() - layout.getDescent()) / 2)));   // Y

                        //---------------------
                        // Reset the graphics
                        //--------------------- 
                        g2.setPaintMode();
                        // The original clip is restored so that later segments and the border are
                        // not clipped to this segment.
                        g2.setClip(origClip);
                    }
                    //---------------------------------------------------------------
                    position += segmentLength;
                }
            }
        } 
        
        //------------------------------------------------
        // Paint the (vertical) progress segments 
        //-----------------------------------------------
        else if(orientation == VERTICAL) {
        	// Vertical segments stack from the bottom upward, starting just inside the border.
        	int position = size.height-1;
            for(int idx = 0; idx < values.length; idx++) {
                if(values[idx] > 0) {
                    // As in the horizontal case, a zero maximum draws the segment with zero length.
                    int segmentLength = 0;
                    if(this.getMaximum() > 0) {
                    	segmentLength = (int)(values[idx] * this.scale * (size.height-2) / this.getMaximum());
                    }
                    g2.setColor(this.colors[idx % this.colors.length]);
                    position -= segmentLength;
                    g2.fill3DRect(1, position, size.width-2, segmentLength, true);
                    
                    //---------------------------------------------------------------
                    // If enabled, print the progress percentage in the center of 
                    // each progress segment. The text color is set to be the 
                    // inverse of the convering progress segment. 
                    //---------------------------------------------------------------
                    if(this.isStringPainted()) {
                    	if(this.labels[idx] == null) {
                    		// The missing label is computed directly here, so the bar value is not
                    		// reset as it is in the horizontal branch. It is clamped to 100% as in
                    		// setValueAt, which a zero maximum also gives.
                    		labels[idx] = Math.min(100, (long)(100*values[idx]*this.scale/this.getMaximum())) + "%";
                    	}
                    	//------------------------------------------------------------
                    	// Clip the string rendering so that it is constrained to the 
                    	//  segment it is rendering into
                    	//------------------------------------------------------------
                    	Shape origClip = g.getClip();
                        g.setClip(1, position, size.width-2, segmentLength);

                        //------------------------------------
                        // Show text rotated +90 degrees
                        //------------------------------------
                        TextLayout layout = new TextLayout(labels[idx], g2.getFont(), g2.getFontRenderContext());
                        Point centerpos = new Point(size.width/2, position + segmentLength/2);
                        g2.translate(centerpos.x, centerpos.y);
                        // The text is rotated a quarter turn around the segment centre so that it
                        // reads along the bar.
                        g2.rotate(-Math.PI/2);
                        g2.setXORMode(Color.white);
                        layout.draw(g2, 
                        		-layout.getAdvance()/2,				// X
                        		((layout.getAscent() - layout.getDescent()) / 2));       // Y
                        
                        //---------------------
                        // Reset the graphics
                        //--------------------- 
                        g2.setPaintMode();
                        // The rotation and translation are undone in reverse order to return the
                        // context to its original transform.
                        g2.rotate(Math.PI/2);
                        g2.translate(-centerpos.x, -centerpos.y);
                        g2.setClip(origClip);
                    }
                }
            }
        }
    }
}
