/*
 * Relays model events from an anchored element and its watched properties to the renderer that
 * registered it. Insertions are reported after they happen and removals before. Anchor changes
 * refresh the element itself, and property changes refresh the property's parent, which for the x,
 * y and label listeners is the element.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InstanceLine;

final class LscElementListener extends AbstractEventListener
{
    private LscElementRenderer renderer;

    LscElementListener(final LscElementRenderer renderer) {
        this.renderer = renderer;
    }

    public final void afterInsertion(final Node node, final Node node2) {
        this.renderer.addElement(node2);
    }

    public final void beforeRemoval(final Node node, final Node node2) {
        this.renderer.removeElement(node2);
    }

    public final void anchorChanged(final AnchoredElement anchoredElement, final InstanceLine instanceLine, final InstanceLine instanceLine2) {
        this.renderer.refresh(anchoredElement);
    }

    public final void propertyChanged(final Property property, final String s, final Object o, final Object o2) {
        this.renderer.refresh(property.getParent());
    }
}
