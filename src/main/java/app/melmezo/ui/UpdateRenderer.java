/*
 * Draws LSC updates as rectangles, which may hang under a condition instead of sitting on instance
 * lines. The constructor sets the property names and the three listeners that the base class's
 * addListeners attaches. When an update is anchored to a condition, its anchor y, centre x and
 * bounds follow that condition; otherwise every method defers to LscElementRenderer.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Update;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;

/**
 * Visual representation for updates.
 *
 */
public class UpdateRenderer extends LscElementRenderer
{
    /**
     * Shared by all updates; addListeners hooks it to the x and y of each update's condition, so
     * moving the condition refreshes the update.
     */
    private EventListener conditionListener;

    public UpdateRenderer(int kind) {
        super(kind);
        // These must be set before any element is attached, because the base class reads them in
        // getLscElement, addListeners and removeListeners.
        this.conditionListener = new UpdateConditionListener(this);
        this.elementPropertyName = "#update";
        this.propertyName = "update";
        this.instanceListener = new UpdateAnchorListener(this);
        this.errorListener = new UpdatePropertyListener(this);
    }

    @Override
    public final int getAnchorY(final Element e) {
        Condition anchor;
        if ((anchor = ((Update)e).getAnchoredToCondition()) == null) {
            return super.getAnchorY(e);
        }
        // A condition-anchored update sits just below the condition's y: a condition at y 100
        // gives an anchor y of 118.
        return anchor.getY() + 20 - 2;
    }

    @Override
    protected final boolean isAnchoredToCondition(final Element element) {
        return ((Update)element).getAnchoredToCondition() != null;
    }

    @Override
    protected final Shape createShape(final int x, final int y, final int width, final int height) {
        return new Rectangle(x, y, width, height);
    }

    @Override
    public final void acceptAddVisitor(AbstractTemplate abstractTemplate) {
        abstractTemplate.acceptSafe(new UpdateCollector(this));
    }

    @Override
    public final void acceptTemplateForUpdate(final AbstractTemplate abstractTemplate) {
        abstractTemplate.acceptSafe(new UpdateRefresher(this));
    }

    @Override
    protected final int getCenterX(final ArrayList list, final AnchoredElement anchoredElement) {
        if (!this.isAnchoredToCondition(anchoredElement)) {
            return super.getCenterX(list, anchoredElement);
        }
        final Update update = (Update)anchoredElement;
        final Condition anchoredToCondition = update.getAnchoredToCondition();
        // Three cases in order. A condition whose only anchor entry is null centres on the
        // condition's own x. Otherwise, an update without its own anchor uses the condition's
        // anchor x. Otherwise the update's anchor x is used, with no span midpoint.
        if (anchoredToCondition.getAnchors().contains(null) && anchoredToCondition.getAnchors().size() == 1) {
            return anchoredToCondition.getX();
        }
        if (update.getAnchor() == null) {
            return anchoredToCondition.getAnchor().getX();
        }
        return update.getAnchor().getX();
    }

    @Override
    public final void addListeners(final Element element) {
        super.addListeners(element);
        final Element condition;
        (condition = (Element)element.getPropertyValue("#condition")).getProperty("x").addListener(this.conditionListener);
        condition.getProperty("y").addListener(this.conditionListener);
    }

    @Override
    public final void removeListeners(final Element element) {
        super.removeListeners(element);
        final Element condition;
        (condition = (Element)element.getPropertyValue("#condition")).getProperty("x").removeListener(this.conditionListener);
        condition.getProperty("y").removeListener(this.conditionListener);
    }

    @Override
    public final void updateBounds(final ElementList list, final Element element, final int index) {
        if (!this.isAnchoredToCondition(element)) {
            super.updateBounds(list, element, index);
            return;
        }
        // The box is centred on the anchor point with a one-pixel margin: anchor (200, 118), width
        // 60 and height 25 give left 170, top 106 and bounds 169, 105, 231, 132.
        final Point anchorPoint = this.getAnchorPoint((AnchoredElement) element);
        final int width = this.getBoxWidth((AnchoredElement)element);
        final int height = this.getLabelHeight((AnchoredElement)element);
        final int left = anchorPoint.x - width / 2;
        final int top = anchorPoint.y - height / 2;
        list.setBounds(index, left - 1, top - 1, left + width + 1, top + height + 1);
    }

    /**
     * A rectangle needs no room beyond getBoxWidth, so the base updateBounds adds nothing for
     * unanchored updates.
     */
    @Override
    protected final int getExtraWidth(AnchoredElement anchoredElement) {
        return 0;
    }
}
