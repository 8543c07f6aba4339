/*
 * Draws LSC conditions as hexagon shapes, coloured from an explicit colour or by the hot flag. Hit
 * testing adds the two pointed ends to the base box-and-circle test, and getExtraWidth widens the
 * bounds to match. Both listeners share the base class's registration path through the names set
 * in the constructor.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.Condition;

import java.awt.Color;
import java.awt.Point;
import java.awt.Shape;

/**
 * Visual representation of conditions in LSC's.
 *
 */
public class ConditionRenderer extends LscElementRenderer {
    public ConditionRenderer(final int layer) {
        super(layer);
        this.elementPropertyName = "#condition";
        this.propertyName = "condition";
        this.instanceListener = new ConditionInstanceListener(this);
        this.errorListener = new ConditionPropertyListener(this);
    }

    @Override
    protected final Color getColor(final AnchoredElement anchoredElement) {
        // An explicit "color" value overrides the hot and cold defaults.
        if (anchoredElement.getPropertyValue("color") != null) {
            return (Color)anchoredElement.getPropertyValue("color");
        }
        if (((Condition)anchoredElement).isHot()) {
            return CONDITION_HOT_COL;
        }
        return CONDITION_COLD_COL;
    }

    @Override
    protected final Shape createShape(final int x, final int y, final int width, final int height) {
        return new HexagonShape(x, y, width, height);
    }

    @Override
    public final boolean hitTest(final ElementList list, final int index, final double x, final double y) {
        final Condition condition = (Condition)list.elements[index];

        final int boxWidth = this.getBoxWidth(condition);
        final int labelHeight = this.getLabelHeight(condition);
        final Point anchorPoint = this.getAnchorPoint(condition);
        // The left tip's x lies half the label height beyond the box's left edge, and the tip is
        // level with the centre y.
        final int tipX = anchorPoint.x - boxWidth / 2 - labelHeight / 2;
        final int tipY = anchorPoint.y;
        final double dx = x - tipX;
        final double dy = y - tipY;
        // Left tip: a point is inside the upper or lower half of the triangle when its distance
        // right of the tip is at most half the height and at least its vertical distance from the
        // centre.
        if (dx <= labelHeight / 2 && dx >= 0.0 && dy <= 0.0 && dx >= -dy) {
            return true;
        }
        if (dx <= labelHeight / 2 && dx >= 0.0 && dy >= 0.0 && dx >= dy) {
            return true;
        }
        // The right tip is the mirror image, measured back from the right apex.
        final double rightDx = x - (anchorPoint.x + boxWidth / 2 + labelHeight / 2);
        if (rightDx >= -labelHeight / 2 && rightDx <= 0.0 && dy <= 0.0 && -rightDx >= -dy) {
            return true;
        }
        if (rightDx >= -labelHeight / 2 && rightDx <= 0.0 && dy >= 0.0 && -rightDx >= dy) {
            return true;
        }
        // Points in neither tip fall back to the base box and anchor-circle test.
        return super.hitTest(list, index, x, y);
    }

    @Override
    public final void acceptAddVisitor(final AbstractTemplate abstractTemplate) {
        abstractTemplate.acceptSafe(new ConditionAddVisitor(this));
    }

    @Override
    public final void acceptTemplateForUpdate(final AbstractTemplate abstractTemplate) {
        abstractTemplate.acceptSafe(new ConditionRefreshVisitor(this));
    }

    @Override
    protected final int getExtraWidth(final AnchoredElement anchoredElement) {
        return this.getLabelHeight(anchoredElement);
    }
}
