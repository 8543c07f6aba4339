/*
 * Comparator over Element objects, taken as raw Object arguments, that orders by x position and
 * breaks ties by y position.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Element;

import java.util.Comparator;

public final class ElementPositionComparator implements Comparator {

    private SystemInspector inspector;

    public ElementPositionComparator(SystemInspector i) {
        inspector = i;
    }

    /**
     * Orders two elements by their x position, then by their y position.
     */
    @Override
    public final int compare(Object f, Object s) {
        // Both arguments are cast to Element, so any other type throws ClassCastException.
        final Element first = (Element)f;
        final Element last = (Element)s;

        int x1, x2;
        x1 = first.getX();
        x2 = last.getX();
        if (x1 < x2)
            return -1;
        if (x1 > x2)
            return 1;

        int y1, y2;
        y1 = first.getY();
        y2 = last.getY();
        // Reached only when the x values are equal: (4,2) against (4,7) gives -1, and (4,7)
        // against (4,7) gives 0.
        if (y1 < y2)
            return -1;
        if (y1 > y2)
            return 1;

        return 0;
    }

}
