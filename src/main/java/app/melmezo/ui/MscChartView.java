/*
 * Chart view for the message sequence editor that adds tooltip lookup to LscChartView: the mouse
 * position is taken back into chart coordinates through the inverse view transform and tested
 * against the drawn elements.
 */
package app.melmezo.ui;

import com.talvitec.gui.ViewOptions;

import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Map;

final class MscChartView extends LscChartView
{
	private final Point2D point = new Point2D.Double();
	private MscEditor editor;
	
	MscChartView(MscEditor editor, Map handlers, ViewOptions viewOptions)
	{
		super(handlers, viewOptions);
		this.editor = editor;
	}

	/**
	 * Overridden from JComponent.
	 */
	@Override
	public final String getToolTipText(MouseEvent ev)
	{
        try
        {
            // Writes into the point field rather than a new object; a non-invertible transform
            // ends in the catch with no tooltip.
            getViewTransform().inverseTransform(ev.getPoint(), point);
	        int index = findElementAt(point.getX(), point.getY());
	
	        // A hit yields an empty string, a miss null.
	        if(index != -1)
	        {
	        	return "";
	        }
	        else
	            return null;
        }
        catch(NoninvertibleTransformException ex)
        {
            return null;
        }
	}
}
