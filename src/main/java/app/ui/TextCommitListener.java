/*
 * Commits the text after each insert or removal, except while the area's updating flag is set.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Writes every edit of the user back to the property.
 */
final class TextCommitListener implements DocumentListener {
	private final PropertyTextArea area;

	TextCommitListener(PropertyTextArea area) {
		this.area = area;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		if (!area.updating)
			area.commitText();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		if (!area.updating)
			area.commitText();
	}

	/**
	 * Attribute-only changes leave the text unchanged, so nothing is committed.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
	}
}
