/*
 * Adds a nail, a bend point, to an existing transition. Hovering highlights the transition under
 * the pointer, and a single press on one finds which segment of that edge lies under the pointer.
 * The nail is inserted after the node that starts that segment, at the pressed point, snapped when
 * snapping is on. The pending insert command is kept in the inherited command field and finished
 * by the base class on release.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Tool for creating nails
 */
final class NailTool extends EditTool
{
  private SegmentWalker segments = new SegmentWalker();
  private EditorPanel editor;
  
  /**
   * Constructor provides the chart panel that the tool will edit.
   */
  public NailTool(EditorPanel editor) {
    super(editor);
    this.editor = editor;
    // The selection is emptied when the tool is created, so only the new nail is selected after a
    // press.
    editor.selection.deselectAll();
  }

  /**
   * Returns the name of the tool.
   */
  @Override
  public final String getName() { return "select-nail-tool"; }


  @Override
  public final void mouseMoved(Point2D pos)
  {

    int i;
    
    i = editor.view.findElementOfKind(pos.getX(), pos.getY(), ElementType.TRANSITION);
    editor.view.setSelectedIndex(i);
  }

  @Override
  public final void mousePressed(MouseEvent e, Point2D pos)
  {
    int i;

    i = editor.view.findElementOfKind(pos.getX(), pos.getY(), ElementType.TRANSITION);
    // -1 means no transition was hit; double clicks are also ignored.
    if (i == -1 || e.getClickCount() > 1) {
      return;
    }
    
    double x, y;
	
    x = pos.getX();
    y = pos.getY();
    
    if (editor.isSnapping()) {
      x = editor.snap(x);
      y = editor.snap(y);
    }
	
    Edge edge = (Edge)editor.view.getElement(i);

    // Determine node before drop point to insert nail after
    boolean found = false;
    // prev stays null while the first segment is tested and then advances one node per segment, so
    // it always names the node that starts the segment being tested.
    Node prev = null;
    segments.reset(edge);
    // The first point starts the first segment; each loop pass takes the next endpoint.
    Point2D last = segments.next();
    while (segments.hasNext()) {
      Point2D next = segments.next();
      // 9 is the squared distance, so the pointer must be within 3 units of a segment; the
      // unsnapped position is tested.
      if (Line2D.ptSegDistSq(last.getX(), last.getY(),
                             next.getX(), next.getY(),
                             pos.getX(), pos.getY()) <= 9)
        {
          found = true;
          break;
        }
      last = next;
      // After testing segment k, prev becomes node k of the edge, counting the first node as 1.
      prev = (prev == null ? edge.getFirst() : prev.getNext());
    }
        
    assert found : "Point touches no segment";
    // If no segment was close enough, the nail is inserted with null as its predecessor.
    if (!found)
      prev = null;
        
    Nail nail = edge.createNail();
    nail.setProperty("x", (int)x);
    nail.setProperty("y", (int)y);
        
    command = new InsertElementCommand(editor.currentTemplate.getCommandManager(),
                                       edge, prev, nail);
    editor.selection.select(editor.view.indexOfElement(nail, ElementType.NAIL));
  }
    
  @Override
  public final void mouseReleased(MouseEvent e, Point2D pos)
  {
    // After the base class has handled the release, the nail under the pointer is highlighted
    // while a command is still held.
    super.mouseReleased(e, pos);
    if (command != null) {
      editor.view.setSelectedIndex(editor.view.findElementOfKind(pos.getX(), pos.getY(),
                                                     ElementType.NAIL));
    }
  }
}
