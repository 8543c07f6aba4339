package app.melmezo.ui;

import com.talvitec.model.core2.QueryList;

import javax.swing.AbstractListModel;

//=========================================================================================
/**
 *  Model class for holding the abstract list of queries.
 */
public final class QueryListModel extends AbstractListModel {

    private final QueryList queryList;

    public QueryListModel(QueryList queryList) {
        this.queryList = queryList;
        // The model subscribes to the query list so that additions and removals reach the list
        // views as interval events.
        queryList.addQueryListListener(new QueryListModelListener(this));
    }

    public final void fireElementChanged(int index) {
        // A single changed element is reported as a one-element interval, from index to index.
        fireContentsChanged(this, index, index);
    }

    // Re-declared so that the query list listener in this package may fire list events
    @Override
    protected void fireIntervalAdded(Object source, int index0, int index1) {
        // This override only widens access so that the listener in the same package can fire the
        // event.
        super.fireIntervalAdded(source, index0, index1);
    }

    @Override
    protected void fireIntervalRemoved(Object source, int index0, int index1) {
        super.fireIntervalRemoved(source, index0, index1);
    }

    @Override
    public final int getSize() {
        // The size and the elements are read live from the query list and never cached.
        return queryList.size();
    }

    @Override
    public final Object getElementAt(int index) {
        return queryList.get(index);
    }
}
