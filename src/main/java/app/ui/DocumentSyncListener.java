package app.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

/**
 * Shows the new text when the edited property changes in the model (for example on undo).
 */
final class DocumentSyncListener extends AbstractEventListener {
	private final PropertyTextArea area;

	DocumentSyncListener(PropertyTextArea area) {
		this.area = area;
	}

	@Override
	public void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
		area.updateText();
	}
}
