/*
 * Visitor that lets a rubber-band step spread to related elements: it accepts what the owning drag
 * reports as toggled and applies the drag's toggle.
 */
package app.melmezo.ui;

final class RubberBandSelectionHandler extends ElementVisitor {

    private RubberBandDrag owner;

    RubberBandSelectionHandler(RubberBandDrag owner) {
        super(owner.tool);

        this.owner = owner;
    }

    @Override
    public final boolean accepts(int elementIndex) {
    return owner.isToggled(elementIndex);
    }

    @Override
    public final void apply(int elementIndex) {
        owner.toggle(elementIndex);
    }
}
