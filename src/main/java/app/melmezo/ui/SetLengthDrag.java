/*
 * Drag handler that resizes an instance line from its foot: a SetLengthCommand built on the first
 * drag step follows the snapped pointer y, and the release commits it.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.SetLengthCommand;
import com.talvitec.model.core2.lsc.ViewWorkAround;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class SetLengthDrag extends ToolBase {
  private int elementIndex;
  private SelectTool tool;
  private SetLengthCommand command;

  SetLengthDrag(SelectTool tool, int elementIndex) {
    super(tool);
    this.tool = tool;
    this.elementIndex = elementIndex;
  }

  @Override
  final void drag(Point2D point) {
    if (this.command == null) {
      this.command = new SetLengthCommand(this.tool.editor.currentTemplate.getCommandManager(), (Element) this.tool.editor.view.getElement(this.elementIndex), (ViewWorkAround) this.tool.editor.view);
    }
    double px = point.getX();
    double py = point.getY();
    if (this.tool.editor.isSnapping()) {
      px = this.tool.editor.snap(px);
      py = this.tool.editor.snap(py);
    }
    this.tool.editor.view.scrollToArea(px, py, 0.0D, 0.0D);
    // Passes the y less 12, so a pointer at y 200 asks for 188.
    this.command.resize((int) py - 10 - 2);
  }

  @Override
  final void release(MouseEvent event, Point2D point) {
    // There is no cancel path; any release after a drag commits.
    this.command.commit();
  }
}
