/*
 * A popup menu holding one centered label, which GanttMouseListener fills with HTML text and shows
 * at the pointer.
 */
package app.melmezo.ui;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public final class TooltipPopup extends JPopupMenu {
	private final JPanel panel;
	final JLabel label;

	public TooltipPopup() {
		this.panel = new JPanel();
		this.panel.add(this.label = new JLabel("", SwingConstants.CENTER));
		this.add(this.panel);
	}
}
