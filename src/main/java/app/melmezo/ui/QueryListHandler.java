/*
 * Forwards each query added to the plotted list to the composer, which builds and appends a tree
 * node for it; the position argument is unused.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryListListener;

final class QueryListHandler implements QueryListListener {
	private PlotComposer composer;
	QueryListHandler(PlotComposer composer) {
		this.composer = composer;
	}
	public final void queryAdded(Query query, int i) {
		composer.addQuery(query);
	}
	public final void queryRemoved(Query query, int i) {
	}
}
