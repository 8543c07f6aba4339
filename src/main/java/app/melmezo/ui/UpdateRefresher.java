/*
 * A visitor that passes every Update it reaches to an UpdateRenderer's refresh, leaving
 * other elements untouched.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Update;

final class UpdateRefresher extends AbstractVisitor {
	private UpdateRenderer target;

	UpdateRefresher(UpdateRenderer us) {
		target = us;
	}

	@Override
	public final void visitUpdate(Update update) {
		target.refresh(update);
	}
}
