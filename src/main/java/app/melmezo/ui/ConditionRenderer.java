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
    public ConditionRenderer(final int n) {
        super(n);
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
    protected final Shape createShape(final int n, final int n2, final int n3, final int n4) {
        return new HexagonShape(n, n2, n3, n4);
    }

    @Override
    public final boolean hitTest(final ElementList list, final int n, final double n2, final double n3) {
        final Condition condition = (Condition)list.elements[n];

        final int width2 = this.getWidth2(condition);
        final int width3 = this.getLabelHeight(condition);
        final Point anchorPoint = this.getAnchorPoint(condition);
        // The left tip's x lies half the label height beyond the box's left edge, and the tip is
        // level with the centre y.
        final int n4 = anchorPoint.x - width2 / 2 - width3 / 2;
        final int n5 = anchorPoint.y;
        final double n6 = n2 - n4;
        final double n7 = n3 - n5;
        // Left tip: a point is inside the upper or lower half of the triangle when its distance
        // right of the tip is at most half the height and at least its vertical distance from the
        // centre.
        if (n6 <= width3 / 2 && n6 >= 0.0 && n7 <= 0.0 && n6 >= -n7) {
            return true;
        }
        if (n6 <= width3 / 2 && n6 >= 0.0 && n7 >= 0.0 && n6 >= n7) {
            return true;
        }
        // The right tip is the mirror image, measured back from the right apex.
        final double n8 = n2 - (anchorPoint.x + width2 / 2 + width3 / 2);
        if (n8 >= -width3 / 2 && n8 <= 0.0 && n7 <= 0.0 && -n8 >= -n7) {
            return true;
        }
        if (n8 >= -width3 / 2 && n8 <= 0.0 && n7 >= 0.0 && -n8 >= n7) {
            return true;
        }
        // Points in neither tip fall back to the base box and anchor-circle test.
        return super.hitTest(list, n, n2, n3);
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
