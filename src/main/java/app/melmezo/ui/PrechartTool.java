/*
 * Manages the single prechart area of a chart. A single click either offers to remove an existing
 * prechart or creates one that covers every instance line at the clicked y, snapped when snapping
 * is on. The new prechart is held in a pending InsertElementCommand. Dragging moves that command
 * vertically, and release commits it, clears the selection and repaints. Removal is executed at
 * once through the template's command manager and leaves no pending command.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.RemoveElementCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Prechart;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;

/**
 * Tool for creating prechart areas
 */
public final class PrechartTool extends EditTool
{
  private EditorPanel editor;

  /** 
   * Constructor provides the chart panel that the tool will edit.
   * The panel must contain an LSC template
   */
  public PrechartTool(EditorPanel editor)
  {
    super(editor);
    this.editor = editor;
  }

  @Override
  public final void mousePressed(MouseEvent e, Point2D pos)
  {
    LscTemplate template;
    Prechart prechart;
    double y;
    int cnt;

    // Only single clicks are handled, so a double click cannot trigger both removal and creation.
    if (e.getClickCount() != 1) 
        return;
    /*
      If a prechart already exists then offer to remove it,
      otherwise create a new prechart.
    */
    int found = -1;
    // cnt is reused below when collecting instance lines.
    cnt = editor.view.getElementCount();
    // Only the first prechart found is offered for removal.
    for (int i = 0; i < cnt; ++i)
        if ((editor.view.kindOf(i)).equals(LscElementType.PRECHART)) {
            found = i;
            break;
        }

    if (found >= 0) {
        int n = JOptionPane.showConfirmDialog(
                                              editor.getParent(),
                                              EditorPanel.locale.getString("rpo_message"),
                                              EditorPanel.locale.getString("rpo_title"),
                                              JOptionPane.OK_CANCEL_OPTION,
                                              JOptionPane.QUESTION_MESSAGE);

        // 0 is the OK choice; cancelling or closing the dialog keeps the prechart.
        if (n == JOptionPane.OK_OPTION) {
            RemoveElementCommand removeCommand = new RemoveElementCommand((Node)editor.view.getElement(found));
            // Removal is executed directly rather than stored in the command field, so later drag
            // and release events do nothing.
            editor.currentTemplate.getCommandManager().execute(removeCommand);
            editor.selection.deselectAll();
            editor.refresh();
        }

        return;
    }


    y = pos.getY();
    if (editor.isSnapping()){
      y = editor.snap(y);
    }

    template = (LscTemplate)editor.currentTemplate;
    prechart = template.createPrechart();
    boolean foundIL = false;
    // Every instance line in the view is added, so the prechart spans all instances.
    for (int i = 0; i < cnt; ++i)
        if (editor.view.getElement(i) instanceof InstanceLine) {
            foundIL = true;
            prechart.add((InstanceLine)editor.view.getElement(i));
        }
    // With no instance lines the click creates nothing and no command is started.
    if (!foundIL)
        return;
    // Only y is set, since the prechart's horizontal extent comes from its instances.
    prechart.setProperty("y", (int)y);
    
    command = new InsertElementCommand(editor.currentTemplate.getCommandManager(),
                                       editor.currentTemplate,
                                       null,
                                       prechart);
    editor.selection.select(editor.view.indexOfElement(prechart, LscElementType.PRECHART));

    // Ensure empty prechart is disregarded
    if (prechart.getInstances().isEmpty()) {
        // A prechart left with no instances is cancelled and cleared, so release has nothing to
        // commit.
        command.cancel();
        command = null;
    }
  }

  @Override
  public final void mouseDragged(MouseEvent e, Point2D pos)
  {
    double y;

    if (command != null) {
      y = pos.getY();
      if (editor.isSnapping()){
	y = editor.snap(y);
      }
      // The x argument is always 0, so the prechart moves only vertically.
      command.move(0, (int)y);
    }
  }

  @Override
  public final void mouseReleased(MouseEvent e, Point2D pos)
  {
    
    if (command != null) {
      // The selection is cleared after committing, so the tool ends with nothing selected.
      command.commit();
      command = null;
      editor.selection.deselectAll();
      editor.refresh();
 
    }
  }
	
  @Override
  public final String getName() {return "select-prechart-tool"; }
}
