package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Commits the text when the editor loses the focus.
 */
final class TextAreaFocusListener extends FocusAdapter {
	private final PropertyTextArea area;

	TextAreaFocusListener(PropertyTextArea area) {
		this.area = area;
	}

	@Override
	public void focusLost(FocusEvent e) {
		area.commitText();
	}
}
