/*
 * Forwards a property change to the trimmer's static documentChanged hook, passing the event's old
 * value cast to Document; the new value is not read.
 */
package app.melmezo.ui;

import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.Document;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class DocumentChangeListener implements PropertyChangeListener {

	private PTEditorTrimmer trimmer;

	public DocumentChangeListener(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		// A non-Document old value fails this cast with a ClassCastException, while a null old
		// value passes through as null.
		PTEditorTrimmer.documentChanged(trimmer, (Document) event.getOldValue());
	}
}
