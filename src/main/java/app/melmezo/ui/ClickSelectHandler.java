/*
 * Visitor run by SelectTool.selectElement: accepts reports indices that are already selected, and
 * apply selects any index not yet selected, passing true again so the visit carries on from it.
 */
package app.melmezo.ui;

final class ClickSelectHandler extends ElementVisitor {

    private SelectTool selectTool;

    ClickSelectHandler(SelectTool selectTool) {
        super(selectTool);
        this.selectTool = selectTool;
    }

    @Override
    public final boolean accepts(int elementIndex) {
        return this.selectTool.editor.selection.isSelected(elementIndex);
    }

    @Override
    public final void apply(int elementIndex) {
        if (elementIndex != -1 && !this.selectTool.editor.selection.isSelected(elementIndex))
            this.selectTool.selectElement(elementIndex, true);
    }
}
