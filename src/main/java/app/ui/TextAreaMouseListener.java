package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click anywhere on the editor, also outside the text, gives it the focus.
 */
final class TextAreaMouseListener extends MouseAdapter {
	private final PropertyTextArea area;

	TextAreaMouseListener(PropertyTextArea area) {
		this.area = area;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		area.requestFocus();
	}
}
