/*
 * Places a new location on a single click, or a branch point when Ctrl is held, at the clicked
 * point, with both coordinates snapped when snapping is on. The new node is wrapped in a pending
 * InsertElementCommand after the template's last element and selected under the element type that
 * matches what was created.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Template;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class LocationTool extends EditTool
{
  private EditorPanel editor;

  LocationTool(EditorPanel editor)
  {
    super(editor);
    this.editor = editor;
  }

  @Override
  public final String getName() { return "select-location-tool"; }

  @Override
  public final void mousePressed(MouseEvent e, Point2D pos)
  {
    Template template;
    AbstractLocation loc;
    double x, y;

    if (e.getClickCount() != 1) return;

    x = pos.getX();
    y = pos.getY();

    if (editor.isSnapping()){
      x = editor.snap(x);
      y = editor.snap(y);
    }

    template = (Template)editor.currentTemplate;
    // Ctrl is read here and again below, so the created node and its selection type always agree.
    if (e.isControlDown())
      loc = template.createBranchPoint();
    else
      loc = template.createLocation();

    loc.setProperty("x", (int)x);
    loc.setProperty("y", (int)y);

    // The command is only stored in the inherited command field, not executed here.
    command = new InsertElementCommand(editor.currentTemplate.getCommandManager(),
                                       editor.currentTemplate,
                                       editor.currentTemplate.getLast(),
                                       loc);
    if (e.isControlDown())
      editor.selection.select(editor.view.indexOfElement(loc, ElementType.BRANCH_POINT));
    else
      editor.selection.select(editor.view.indexOfElement(loc, ElementType.LOCATION));
  }
}
