package app.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

/**
 * Redraws the error marks when the "errors" of the edited property change.
 */
final class ModelSyncListener extends AbstractEventListener {
	private final PropertyTextArea area;

	ModelSyncListener(PropertyTextArea area) {
		this.area = area;
	}

	@Override
	public void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
		area.updateErrors();
	}
}
