/*
 * Places a branch point in a template on a single mouse press. The click position is snapped to
 * the grid when snapping is on and truncated to integer x and y properties. The new point is
 * wrapped in an insert command, which is kept in the inherited command field rather than executed
 * here, and its view is then selected.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Template;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Insert tool for inserting branch points into templates.
 */
final class BranchPointTool extends EditTool{

  private EditorPanel controller;
  
  BranchPointTool(EditorPanel controller) {
    super(controller);
    this.controller = controller;
  }

  @Override
  public final String getName() {
    return "select-branching-point-tool";
  }
  
  @Override
  public final void reset() {
    // nothing to reset
  }
  
  @Override
  public final void mousePressed(MouseEvent e, Point2D p) {
    // Only a single click places a point. The second press of a double click has a click count of
    // 2 and is ignored, so a double click adds one point, not two.
    if (e.getClickCount() == 1) {
      double x = p.getX();
      double y = p.getY();
      
      if (controller.isSnapping()) {
        x = controller.snap(x);
        y = controller.snap(y);
      }
      BranchPoint point = ((Template) controller.currentTemplate).createBranchPoint();
      point.setProperty("x", (int) x);
      point.setProperty("y", (int) y);

      command = new InsertElementCommand(controller.currentTemplate.getCommandManager(),
              controller.currentTemplate, null, point);
      
      controller.selection.select(controller.view.indexOfElement(point, ElementType.BRANCH_POINT));
    }
  }
}
