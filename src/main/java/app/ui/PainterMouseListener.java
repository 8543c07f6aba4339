/*
 * Builds a new cut, copy and paste popup menu each time the platform's popup trigger occurs over
 * the text, and runs the chosen action on the shared text area. Both press and release are
 * checked, because platforms differ in which of them reports the trigger.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 * Offers cut, copy and paste in a popup menu over the text.
 */
final class PainterMouseListener extends MouseAdapter {
	private final PropertyTextArea area;

	PainterMouseListener(PropertyTextArea area) {
		this.area = area;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;
		ResourceBundle locale = ResourceBundle.getBundle("locale.Editor");
		JPopupMenu menu = new JPopupMenu();
		// Cut needs an editable area and a non-empty selection, copy needs only a selection, and
		// paste needs only an editable area.
		menu.add(new AbstractAction(locale.getString("ptet_cut")) {
			@Override
			public void actionPerformed(ActionEvent a) {
				area.cut();
			}
		}).setEnabled(area.isEditable() && area.getSelectionStart() != area.getSelectionEnd());
		menu.add(new AbstractAction(locale.getString("ptet_copy")) {
			@Override
			public void actionPerformed(ActionEvent a) {
				area.copy();
			}
		}).setEnabled(area.getSelectionStart() != area.getSelectionEnd());
		menu.add(new AbstractAction(locale.getString("ptet_paste")) {
			@Override
			public void actionPerformed(ActionEvent a) {
				area.paste();
			}
		}).setEnabled(area.isEditable());
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
