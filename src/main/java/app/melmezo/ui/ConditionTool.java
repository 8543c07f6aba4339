/*
 * Adds conditions to instance lines of a chart template with a press-and-release gesture. Moving
 * the mouse highlights the instance line under the cursor. Pressing on a line creates a condition
 * at the pointer's height, snapped when enabled, and holds it in an anchored insert command.
 * Releasing commits that command if the pointer is still over an instance line and cancels it
 * otherwise. A right-button press while a command is pending cancels it instead.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InsertAnchoredElementCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public final class ConditionTool extends EditTool{

  private EditorPanel controller;
  
  public ConditionTool(EditorPanel controller) {
    super(controller);
    this.controller = controller;
  }

  @Override
  public final String getName() {
    return "select-condition-tool";
  }
  
  // Highlight the instance line under the cursor
  @Override
  public final void mouseMoved(Point2D p) {
    // indexAt returns a negative index when no instance line is under the point, which the checks
    // below rely on. That negative value is still passed on to the highlight.
    int index = 
            controller.view.findElementOfKind(p.getX(), p.getY(), LscElementType.INSTANCE);
    controller.view.setSelectedIndex(index);
  }

  @Override
  public final void mousePressed(MouseEvent e, Point2D p) {
    if (command != null) {
      // Cancel command in progress?
      if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
        command.cancel();
        command = null;
        controller.refresh();
      }
    }
    else{
      // Clicked on an instance?
      int index = 
              controller.view.findElementOfKind(p.getX(), p.getY(), LscElementType.INSTANCE);
      if (index >= 0) {
        InstanceLine line = (InstanceLine) controller.view.getElement(index);
        double y = p.getY();
        
        if (controller.isSnapping())
          y = controller.snap(y);

        // Insert condition
        Condition condition = ((LscTemplate)controller.currentTemplate).createCondition();
        // Only the vertical position is set here. The condition is tied to the chosen line through
        // the anchored insert command.
        condition.setProperty("y", (int)y);
        
        command = new InsertAnchoredElementCommand(line, condition);
        controller.view.setSelectedIndex(index);
      }
    }
  }

  @Override
  public final void mouseReleased(MouseEvent e, Point2D p) {
    if (command != null) {
      // Commit or cancel new condition
      int index = 
              controller.view.findElementOfKind(p.getX(), p.getY(), LscElementType.INSTANCE);
      // Releasing away from every instance line discards the condition, so a drag off the chart
      // undoes the press.
      if (index >= 0) command.commit(); else command.cancel();
      command = null;
      controller.refresh();
    }
  }
}
