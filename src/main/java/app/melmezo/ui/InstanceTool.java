/*
 * Starts the placement of a new instance line on a single click, at the clicked x position,
 * snapped to the grid when snapping is on. The line is wrapped in a pending InsertInstanceCommand
 * stored in the inherited command field and added to the selection. This class defines no drag or
 * release handling, so finishing that command is left to EditTool.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.lsc.InsertInstanceCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Tool for creating instance lines
 */
public final class InstanceTool extends EditTool
{
  private EditorPanel editor;

  /**
   * Constructor provides the chart panel that the tool will edit. The panel
   * must contain an LSC template.
   */
  public InstanceTool(EditorPanel editor)
  {
    super(editor);
    this.editor = editor;
  }

  @Override
  public final void mousePressed(MouseEvent e, Point2D pos)
  {
    LscTemplate template;
    InstanceLine line;
    double x;

    // Double and later clicks of a multi-click do nothing, so one press creates at most one line.
    if (e.getClickCount() != 1) {
      return;
    }

    x = pos.getX();

    if (editor.isSnapping()){
      x = editor.snap(x);
    }
    template = (LscTemplate)editor.currentTemplate;
    line = template.createInstanceLine();
    // Only x is set here; the line itself carries no y.
    line.setProperty("x", (int)x);

    
    command = new InsertInstanceCommand(editor.currentTemplate,null,line,(LscChartView)editor.view);
    editor.selection.select(editor.view.indexOfElement(line, LscElementType.INSTANCE));
    }

  @Override
  public final String getName() {return "select-instance-tool"; }
}
