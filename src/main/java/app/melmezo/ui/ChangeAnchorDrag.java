/*
 * Drag handler that moves the anchor of an update, or of a condition with a single anchor, to
 * another instance line. Drag steps highlight the instance under the pointer and preview the
 * snapped x, through a ChangeAnchorCommand made on the first step. The release cancels over empty
 * space; otherwise it sets the final anchor and commits.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.ChangeAnchorCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.ViewWorkAround;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class ChangeAnchorDrag extends ToolBase {
  private int elementIndex;
  private SelectTool tool;
  private ChangeAnchorCommand command;

  ChangeAnchorDrag(SelectTool tool, int elementIndex) {
    super(tool);
    this.tool = tool;
    this.elementIndex = elementIndex;
  }

  @Override
  final void drag(Point2D point) {
    int index = this.tool.editor.view.findElementOfKind(point.getX(), point.getY(), LscElementType.INSTANCE);
    
    this.tool.editor.view.setSelectedIndex(index);
 
    if (this.command == null) 
      this.command = new ChangeAnchorCommand(this.tool.editor.currentTemplate.getCommandManager(), (Element) this.tool.editor.view.getElement(this.elementIndex));
 
    double px = point.getX();
    double py = point.getY();
    if (this.tool.editor.isSnapping()) {
        px = this.tool.editor.snap(px);
        py = this.tool.editor.snap(py);
    }
    this.tool.editor.view.scrollToArea(px, py, 0.0D, 0.0D);
    this.command.changeAnchor((int) px);
  }

  @Override
  final void release(MouseEvent event, Point2D point) {
    int index = this.tool.editor.view.findElementOfKind(point.getX(), point.getY(), LscElementType.INSTANCE);

    if (index < 0) {
      this.command.cancel(); 
      return;
    }
    // The view is cast to ViewWorkAround, so it must implement that type.
    this.command.setFinalAnchor((InstanceLine) this.tool.editor.view.getElement(index), (ViewWorkAround) this.tool.editor.view); 
    this.command.commit();
  }
}
