/*
 * Relays a document swap in the holder to the tree model, passing the old document so its
 * listeners are detached before the current one is attached and rebuilt.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Document;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ModelChangeListener implements PropertyChangeListener {
	private TemplateTreeModel model;
	ModelChangeListener(TemplateTreeModel model) {
		this.model = model;
	}
	public final void propertyChange(PropertyChangeEvent e) {
		model.setDocument((Document)e.getOldValue());
	}
}
