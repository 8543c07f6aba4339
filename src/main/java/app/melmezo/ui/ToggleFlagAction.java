/*
 * Flips one flag property on the popup menu's element. Every change is issued as a
 * SetPropertyCommand through the template's command manager.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PopupMenuBase;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for toggling an element's flag.
 * <p>
 * Some flags are mutually exclusive, and those are indicated by separating the
 * flag name with commas. All flags but the first are set to null when the first
 * is set.
 */
public final class ToggleFlagAction extends AbstractAction {
	
	private PopupMenuBase menu;
	
	public ToggleFlagAction(PopupMenuBase menu) {
		super();
		this.menu = menu;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// A command with no commas yields a one-element array, so the loop below adds nothing and
		// only the flag itself changes.
		String[] flags = e.getActionCommand().split(",");
		
		if(menu.element.hasFlag(flags[0])) {
			// Flag is set: turn it off
			menu.element.getTemplate().getCommandManager()
			   .execute(new SetPropertyCommand(menu.element, flags[0], Boolean.FALSE));
		} else {
			// Set the first property, and set all other to null.
			Command[] commands = new Command[flags.length];
			commands[0] = new SetPropertyCommand(menu.element, flags[0], Boolean.TRUE);
			for(int i = 1; i < flags.length; i++) {
				commands[i] = new SetPropertyCommand(menu.element, flags[i], null);
			}
			menu.element.getTemplate().getCommandManager().execute(commands);
		}
	}
}
