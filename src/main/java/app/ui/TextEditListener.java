package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Drops the error marks as soon as the user edits the text, since their offsets no longer fit.
 */
final class TextEditListener implements DocumentListener {
	private final PropertyTextArea area;

	TextEditListener(PropertyTextArea area) {
		this.area = area;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		if (!area.updating)
			area.errorHighlight.setErrors(null);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		if (!area.updating)
			area.errorHighlight.setErrors(null);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
	}
}
