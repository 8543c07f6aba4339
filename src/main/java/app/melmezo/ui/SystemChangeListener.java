/*
 * On any property change from the system source, reloads the tracker's system and resets it with
 * no start state, which leaves every count at zero.
 */
package app.melmezo.ui;

import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SystemChangeListener implements PropertyChangeListener {
	private CoverageTracker tracker;

	SystemChangeListener(final CoverageTracker tr) {
		this.tracker = tr;
	}

	public final void propertyChange(final PropertyChangeEvent evt) {
		this.tracker.setSystem((TalvitecSystem) this.tracker.systemSource.get());
		this.tracker.reset((SymbolicState) null);
	}
}
