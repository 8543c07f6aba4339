/*
 * A visitor that hands every Update it reaches to an UpdateRenderer's addElement, ignoring other
 * elements.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Update;

final class UpdateCollector extends AbstractVisitor {
	private UpdateRenderer target;

	UpdateCollector(UpdateRenderer us) {
		target = us;
	}

	@Override
	public final void visitUpdate(Update update) {
		target.addElement(update);
	}
}
