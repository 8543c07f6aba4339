/*
 * Routes a copy, cut or paste action to the focused JEditTextArea's own clipboard methods. For any
 * other component, it forwards a rebuilt event to the wrapped Swing action. The action name is
 * read once, from the delegate.
 */
package app.melmezo.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.syntax.jedit.JEditTextArea;

// cut, paste, copy actions
final class ClipboardAction extends AbstractAction {

  private ClipboardHandler handler;
  private Action delegate;
  private String actionName;

  ClipboardAction(ClipboardHandler ch, Action delegate) {
    this.handler = ch;
    this.delegate = delegate;
    // The switch below matches this name exactly, so only a delegate named "copy", "cut" or
    // "paste" reaches the text area.
    actionName = (String) delegate.getValue(Action.NAME);
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The handler's focused component comes first, because the event source need not be the
    // component holding the text.
    Object c = handler.currentFocus != null ? handler.currentFocus
        : e.getSource();
    if (c instanceof JEditTextArea) {
      JEditTextArea box = (JEditTextArea) c;
      switch (actionName) {
      case "copy":
        box.copy();
        break;
      case "cut":
        box.cut();
        break;
      case "paste":
        box.paste();
        break;
      default:
        System.err.println("Not implemented action: " + actionName);
      }
    } else {
      // The event is rebuilt with c as its source and actionName as its command, so the delegate
      // acts on the focused component.
      e = new ActionEvent(c, e.getID(), actionName, e.getWhen(), e.getModifiers());
      delegate.actionPerformed(e);
    }
  }
}
