/*
 * Removes the color from the element the popup menu was opened on. It runs a command that sets the
 * "color" property to null through the template's command manager, the same path SetColorAction
 * uses to set one.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PopupMenuBase;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for clearing an {@link Element}'s color by setting the color
 * property to null.
 */
public final class ClearColorAction extends AbstractAction {
	
	private PopupMenuBase menu;
	
	public ClearColorAction(PopupMenuBase menu) {
		super();
		this.menu = menu;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		Element elem = menu.element;
		
		elem.getTemplate().getCommandManager().execute(new SetPropertyCommand(elem, "color", null));
	}
}
