/*
 * Template chart view that builds rich tooltips: the pointer is mapped back into chart
 * coordinates, the element under it is looked up, and the owning ProcessPanel's describer formats
 * the text.
 */
package app.melmezo.ui;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Map;

final class TemplateChartView extends MapBasedView {
	
	private final Point2D point = new Point2D.Double();
    private ProcessPanel editor;
    
    TemplateChartView(ProcessPanel panel, Map map, ViewOptions viewOptions) {
        super(map, viewOptions);
        editor = panel;
    }

    public final String getToolTipText(MouseEvent ev) {
        try {
            getViewTransform().inverseTransform(ev.getPoint(), point);
            int index = findElementAt(point.getX(), point.getY());

            if (index == -1) {
                return null;
            }
            ElementDescriber describer = editor.helper;
            Element element = (Element) getElement(index);
            String history = null;
            // Visit counts are added only when dirty is set and at least one count is nonzero;
            // e.g. b=3 and c=1 give "Visited <b>3</b> times by entire trace and <b>1</b> times
            // until current position.", otherwise null history is passed.
            if (dirty) {
                int c = getElementList().getPartCoverage(index);
                int b = getElementList().getTraceCoverage(index);
                if (c != 0 || b != 0) {
                    history = "Visited <b>" + b + "</b> times by entire trace and <b>" + c + "</b> times until current position.";
                }
            }
            return describer.getTooltip(element, history);
        } catch (NoninvertibleTransformException e) {
            return null;
        }
    }
}
