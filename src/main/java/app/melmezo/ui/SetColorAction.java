/*
 * Recolors the element the popup menu was opened on. The action command carries the color as text
 * for Color.decode, so "#FF0000" gives red. The change runs as a property command through the
 * element's template command manager.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PopupMenuBase;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets a new color for an {@link Element}.
 */
public final class SetColorAction extends AbstractAction{
	
	private PopupMenuBase menu;
	
	public SetColorAction(PopupMenuBase menu) {
		super();
		this.menu = menu;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// A string that Color.decode cannot parse throws NumberFormatException here, before any
		// command runs.
		Color newColor = Color.decode(e.getActionCommand());
		Element elem = menu.element;
		
		elem.getTemplate().getCommandManager().execute(new SetPropertyCommand(elem, "color", newColor));
	}
}
