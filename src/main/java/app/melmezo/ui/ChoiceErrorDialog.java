/*
 * Asks a yes/no question in a confirm dialog with a fixed title and reports whether the user chose
 * Yes.
 */
package app.melmezo.ui;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * @see UserMessageHandler
 * 
 */
public final class ChoiceErrorDialog extends UserMessageHandler {
	private String title;
	private Component parent;

	public ChoiceErrorDialog(final Component component, final String ttl) {
		title = ttl;
		parent = component;
	}

	public final boolean handle(final String msg) {
		super.handle(msg);
		// Closing the dialog without choosing counts as No, so the result is false.
		if (JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.YES_NO_OPTION)
				== JOptionPane.YES_OPTION)
			{
				return true;
			}else{
				return false;
			}
	}
}
