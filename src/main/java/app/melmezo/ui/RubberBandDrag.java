/*
 * Rubber-band selection. Each drag step computes the rectangle between the press point and the
 * pointer and marks the elements that fit wholly inside it. It then toggles in the editor
 * selection only those whose mark changed since the previous step, so elements selected before the
 * drag stay selected. RubberBandSelectionHandler visits call back into isToggled and toggle.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class RubberBandDrag extends ToolBase {
    final SelectTool tool;
    private int elementCount;                // total # of elements
    private Point2D startPoint;                // the starting position
    private boolean[] selectedFlags;        // the selection flags
    private boolean[] initialFlags;            // the selection flags of the previous drag step

    RubberBandDrag(SelectTool tool, Point2D startPoint) {
        super(tool);
        this.tool = tool;
        this.startPoint = (Point2D) startPoint.clone();
        this.elementCount = tool.editor.view.getElementCount();
    }

    /**
     * True when the element is marked inside the rectangle and its current selection state still
     * equals the previous step's mark.
     */
    final boolean isToggled(int index) {
        return (this.selectedFlags[index] && this.tool.editor.selection.isSelected(index) == this.initialFlags[index]);
    }

    final void toggle(int index) {
        if (index >= 0) {
            // A selected element takes the previous step's mark and an unselected one its
            // opposite, before the visit spreads from it.
            this.selectedFlags[index] = this.tool.editor.selection.isSelected(index) ? this.initialFlags[index] : (!this.initialFlags[index]);
            toggleElement(index);
        }
    }

    private void toggleElement(int index) {
        ((Element) this.tool.editor.view.getElement(index)).acceptSafe(new RubberBandSelectionHandler(this));
    }


    @Override
    final void drag(Point2D point) {
        // Normalises the rectangle so that dragging up or left works; a start of (50, 50) and a
        // pointer at (10, 30) give x 10, y 30, w 40, h 20.
        double x = Math.min(this.startPoint.getX(), point.getX());
        double y = Math.min(this.startPoint.getY(), point.getY());
        double w = Math.abs(point.getX() - this.startPoint.getX());
        double h = Math.abs(point.getY() - this.startPoint.getY());

        // Allocated on the first step, using the count taken at the press.
        if (this.selectedFlags == null) {
            this.selectedFlags = new boolean[this.elementCount];
            this.initialFlags = new boolean[this.elementCount];
        }

        this.tool.editor.view.setSelectionArea(x, y, w, h);
        ChartCanvas view = this.tool.editor.view;
        boolean[] selectedFlags = this.selectedFlags;
        double[] bounds = view.layout.bounds;
        int elementCount = view.layout.count;

        // bounds holds four values per element; mark those lying inside the rectangle
        for (int ptr = elementCount - 1; ptr >= 0; ptr--) {
            int offset = ptr << 2;
            // The four values are compared as min x, min y, max x, max y, so an element is marked
            // only if it fits wholly inside.
            selectedFlags[ptr] = (x <= bounds[offset] && y <= bounds[offset + 1] && x + w >= bounds[offset + 2] && y + h >= bounds[offset + 3]);
        }

        int i;
        ElementType kind;
        // In map-based views, edge endpoints never join a rubber-band selection.
        if (tool.editor.view instanceof MapBasedView) {
            for (i = 0; i < this.elementCount; ++i) {
                if ((kind = (ElementType) this.tool.editor.view.kindOf(i)) == ElementType.START || kind == ElementType.END)
                    this.selectedFlags[i] = false;
                if (isToggled(i))
                    toggleElement(i);
            }
        }
        // Toggles only the elements whose mark changed since the last step, then records this
        // step's marks as the new baseline.
        for (i = 0; i < this.elementCount; ++i) {
            if (this.selectedFlags[i] != this.initialFlags[i])
                this.tool.editor.selection.toggle(i);
            this.initialFlags[i] = this.selectedFlags[i];
        }
    }

    @Override
    final void release(MouseEvent event, Point2D point) {
        // Only the drawn rectangle is removed; the selection stays.
        this.tool.editor.view.clearSelectionArea();
    }
}
