/*
 * Drag handler that adds an instance line to a condition's anchors. Each drag step highlights the
 * instance under the pointer and previews the new anchor at the snapped x, through an
 * AddAnchorCommand created on the first step. The release commits onto the instance found there or
 * cancels.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.AddAnchorCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscElement;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class AddAnchorDrag extends ToolBase {
    private int elementIndex;
    private SelectTool tool;
    private AddAnchorCommand command;

    AddAnchorDrag(SelectTool tool, int elementIndex) {
        super(tool);
        this.tool = tool;
        this.elementIndex = elementIndex;
    }

    @Override
    final void drag(Point2D point) {
        int index = this.tool.editor.view.findElementOfKind(point.getX(), point.getY(), LscElementType.INSTANCE);
        this.tool.editor.view.setSelectedIndex(index);

        // Created lazily; release relies on it being set, because SelectTool only activates this
        // handler after a drag.
        if (this.command == null)
            this.command = new AddAnchorCommand(this.tool.editor.currentTemplate.getCommandManager(), (Element) this.tool.editor.view.getElement(this.elementIndex));
        double px = point.getX();
        double py = point.getY();
        if (this.tool.editor.isSnapping()) {
            px = this.tool.editor.snap(px);
            py = this.tool.editor.snap(py);
        }
        this.tool.editor.view.scrollToArea(px, py, 0.0D, 0.0D);
        // Preview only: no instance yet, just the x at which the anchor is drawn.
        this.command.addAnchor(null, (int) px);
    }

    @Override
    final void release(MouseEvent event, Point2D point) {
        int index = -1;

        if ((index = this.tool.editor.view.findElementOfKind(point.getX(), point.getY(), LscElementType.INSTANCE)) >= 0) {
            InstanceLine instanceLine = (InstanceLine) this.tool.editor.view.getElement(index);
            // Dropping on an instance that is already an anchor, or on empty space, cancels the
            // whole command.
            if (((LscElement) this.command.getModifiedElement()).getAnchors().contains(instanceLine)) {
                this.command.cancel();
            } else {
                this.command.addAnchor(instanceLine, 0);
                this.command.commit();
            }
        } else {
            this.command.cancel();
        }
    }
}
