/*
 * Draws a message from one instance to another in a press, move or drag, and release sequence; the
 * inherited command field holds the pending InsertMessageCommand between these events. With no
 * command, hovering inside the chart's vertical band highlights instances, conditions and updates.
 * A press on one of them creates the message and its command, using the instance line, or the
 * anchor instance of a condition or update, as the source. While pending, motion moves the message
 * sideways and highlights only valid targets. Release on a valid target sets the target and
 * commits, and anything else cancels; a right-button press also cancels.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InsertMessageCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Message;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/** 
 * Tool for creating message events
 */
public final class MessageTool extends EditTool
{
  private EditorPanel editor;

  /** 
   * Constructor provides the chart panel that the tool will edit.
   * The panel must contain an LSC template
   */
  public MessageTool(EditorPanel editor)
  {
    super(editor);
    this.editor = editor;
  }

  /**
   * Returns the name of the tool.
   */
  @Override
  public final String getName() { return "select-message-tool"; }

  /**
   * Returns true if the specified event can be target event
   */
  private boolean isTargetValid(int i)
  {
    // A negative index means the hit test found nothing.
    if (i >= 0) {
      LscElementType type;
      type = LscElementType.class.cast(editor.view.kindOf(i));
      
      if (type == LscElementType.INSTANCE) { 
	// Reads the source from the pending command, so this must only be called while command is an
	// InsertMessageCommand, as moveMessage and mouseReleased ensure.
	if (editor.view.getElement(i) == ((InsertMessageCommand)command).getSource()) {

	  return false;  //self-message not ok
	}
	return true;
      }
      // A condition or update stands for its anchor instance, so one anchored on the source is
      // also rejected as a self-message.
      if (type == LscElementType.CONDITION || type == LscElementType.UPDATE) { //other instances (tagged elements)
	if (((AnchoredElement)editor.view.getElement(i)).getAnchor() == 
	    ((InsertMessageCommand)command).getSource())
	  return false; //self-message not ok

	return true;
      }
    }
    return false;
  }

  private void moveMessage(Point2D pos)
  {
    int i;
    
    // Highlighting shows whether releasing at this point would give an acceptable target.
    i = editor.view.findElementPrioritized(pos.getX(), pos.getY(),
                            LscElementType.UPDATE,LscElementType.CONDITION,LscElementType.INSTANCE);
    if (isTargetValid(i)){
      editor.view.setSelectedIndex(i);
    }
    else
      editor.view.setSelectedIndex(-1);

    double x, y;
    
    x = pos.getX();
    y = pos.getY();

    // Only the snapped x is used below; the message is moved horizontally only.
    if (editor.isSnapping()) {
      x = editor.snap(x);
      editor.snap(y);
    }

    ((InsertMessageCommand)command).move((int)x);
  }

  private boolean isWithinMessageRange(Point2D pos)
  {
    // The lower limit is the chart length minus 10; for a length of 300, any y above 290 is out of
    // range.
    if (pos.getY() > ((LscTemplate)editor.view.getTemplate()).getLength() + 
	10 - 20)  //10 and 20 is some arbitrary constants should be set to a better value
      return false;
    
    // The pointer must also be below both 30 and the message's current y; for a message at y 120,
    // only y above 120 counts.
    if (pos.getY() > Math.max(30,((InsertMessageCommand)command).getElement().getY())) //30 is some arbitrary constant
      return true;
    
    return false;
  }

  private boolean isWithinChart(Point2D pos)
  {
    // The band accepted is 30 through length minus 10 inclusive; for length 300 that is y from 30
    // to 290.
    if (pos.getY() < 30 /* aribitray constant*/)
      return false;

    if (pos.getY() <= ((LscTemplate)editor.view.getTemplate()).getLength() + 
	10 - 20) 
      return true;

    return false;
  }

  @Override
  public final void mouseMoved(Point2D pos)
  {
    int i;
    
    // Without a pending message, moving only updates the hover highlight, and clears it outside
    // the band.
    if (command == null){
      if (!isWithinChart(pos)) {
	editor.view.setSelectedIndex(-1);
	return;
      }

      i = editor.view.findElementPrioritized(pos.getX(),
                              pos.getY(),
                              LscElementType.UPDATE,
                              LscElementType.CONDITION,
                              LscElementType.INSTANCE);
      editor.view.setSelectedIndex(i);
      return;
    }

    // Once a message is pending, motion outside its range leaves it where it was.
    if (isWithinMessageRange(pos))
      moveMessage(pos);
  }

  @Override
  public final void mousePressed(MouseEvent e, Point2D pos)
  {
    int i;

    // Presses outside the band are ignored, even the right-button cancel below.
    if (!isWithinChart(pos))
      return;

    // The first press starts a message only if it hits an instance, condition or update.
    if (command == null) {
      i = editor.view.findElementPrioritized(pos.getX(), 
                              pos.getY(),
                              LscElementType.UPDATE,
                              LscElementType.CONDITION,
                              LscElementType.INSTANCE);
      if (i >= 0) {
	double x, y;

	x =  pos.getX(); 
	y = pos.getY();


	if (editor.isSnapping()) {	  
	  x = editor.snap(x);
	  y = editor.snap(y);
	}

	InstanceLine src;
	// An instance line keeps the pressed y; a tagged element supplies its anchor as source.
	if (editor.view.getElement(i) instanceof InstanceLine) //not a tagged elmenent
	  src = (InstanceLine)editor.view.getElement(i);
	else {
	  src = ((AnchoredElement)editor.view.getElement(i)).getAnchor();
	  // The message starts at the tagged element's own y rather than at the pointer.
	  y =  ((Integer)((Element)editor.view.getElement(i)).getPropertyValue("y")).intValue();
	}

        Message message = ((LscTemplate)editor.currentTemplate).createMessage();


	message.setProperty("y",(int)y);  
	message.setProperty("x",(int)x);
	
	command = new InsertMessageCommand(src,message);
        // The source stays highlighted until the pointer moves.
        editor.view.setSelectedIndex(i);
      }
      return;
    }

    // Cancel command with right-click
    if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
      // The command is cancelled and cleared, so the next press can start a new message.
      command.cancel();
      command = null;
      editor.refresh();
    }
  }

  @Override
  public final void mouseDragged(MouseEvent e, Point2D pos)
  {
    // Drag does nothing until a press has created a message.
    if (command != null){
      if (isWithinMessageRange(pos))
	moveMessage(pos);

      int i;
      
      i = editor.view.findElementOfKinds(pos.getX(),
                              pos.getY(),
                              LscElementType.UPDATE,
                              LscElementType.CONDITION);
      // Over a condition or update, the message is pulled to that element's y.
      if (i >=0)
	((InsertMessageCommand)command).moveY( ((Element)editor.view.getElement(i)).getY());
    }
  }

  @Override
  public final void mouseReleased(MouseEvent e, Point2D pos)
  {
    if (command != null) {
      int i;
      double x, y;
      
      i = editor.view.findElementPrioritized(pos.getX(),
                              pos.getY(),
                              LscElementType.UPDATE, 
                              LscElementType.CONDITION, 
                              LscElementType.INSTANCE);
      // Only the hit index is used below; the snapped x and y play no further part.
      x =  pos.getX(); //don't think needed
      y = pos.getY();

      if (editor.isSnapping()) {
        x = editor.snap(x);
        y = editor.snap(y);
      }

      if(i >= 0) {
	// An invalid target ends the handler with the command still pending.
	if (!isTargetValid(i))				
	  return;
	
	InstanceLine tgt;
	if (editor.view.getElement(i) instanceof InstanceLine) {
	  tgt = (InstanceLine)editor.view.getElement(i);
	}
	else {
	  tgt = ((AnchoredElement)editor.view.getElement(i)).getAnchor();
	}
        ((InsertMessageCommand)command).setTarget(tgt);
        Message message = (Message)command.getModifiedElement();
	// Source and target can still match when both ends lie on the same instance, so that case is
	// cancelled too.
	if (message.getTarget() == message.getSource())
	  command.cancel();
	else 

	  command.commit();

      } else

	command.cancel();
      
      // Clearing the command returns the tool to hover mode for the next message.
      command = null;
      editor.refresh(); 
    }
  }
}
