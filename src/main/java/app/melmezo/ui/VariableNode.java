/*
 * A tree node for one path segment of a variable. Leaves carry the value text set by StateTree,
 * while compound nodes build a summary of their children each time toString runs.
 */
package app.melmezo.ui;

public final class VariableNode extends KeyedTreeNode {

    private String valueText = null;

    public VariableNode(String n) {
        super(n);
    }

    public VariableNode(String n, int mode) {
        super(n, mode);
    }

    /**
     * The changed flag is stored as given, so an unchanged update clears an earlier highlight on
     * this leaf.
     */
    public final void setValue(String txt, boolean mod) {
        this.valueText = txt;
        this.checked = mod;
    }

    @Override
    public final boolean hasCheckedNode() {
        return this.checked;
    }

    /**
     * Works recursively. For children " = 1" and " = 2" it drops each text up to its first space
     * and returns " = {1,2}". At most 128 children are listed, followed by ",..." when there are
     * more, and checked is recomputed as the OR of the listed children.
     */
    private String buildValueSummary() {
        if (this.valueText != null) {
            return this.valueText;
        }

        final StringBuilder sb = new StringBuilder(" = {");
        int i, max = Math.min(128, this.getChildCount());

        for (i = 0, this.checked = false; i < max; i++) {
            final VariableNode child = (VariableNode) this.getChildAt(i);
            String childName;

            // The child's summary is built first, since it recomputes the child's checked flag.
            childName = child.buildValueSummary();
            this.checked |= child.hasCheckedNode();

            if (childName != null) {
                childName = childName.trim();
                sb
                        .append(childName.substring(childName.indexOf(' ') + 1).trim())
                        .append((i < max - 1 ? "," : "")
                        );
            }
        }
        if (this.getChildCount() > max) {
            sb.append(",...");
        }
        sb.append("}");

        return sb.toString();
    }

    @Override
    public final String toString() {
        if (this.valueText != null) {
            return this.name + this.valueText;
        }

        if (this.mode == ViewModes.COMPOUND) {
            return this.name + this.buildValueSummary();
        }

        return this.name;
    }
}
