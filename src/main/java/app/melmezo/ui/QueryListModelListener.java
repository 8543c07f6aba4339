package app.melmezo.ui;

import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryListListener;

//=========================================================================================
    /**
     *  Hooks the QueryListModel class up to the actual query list and fires
     *  list events whenever an element is added to or removed from the query list.
     */
    final class QueryListModelListener implements QueryListListener {
        /**
         * This holds the model whose list events are fired.
         */
        private QueryListModel model;

        QueryListModelListener(QueryListModel model) {
            this.model = model;
        }

        public final void queryAdded(Query data, int index) {
            // Each added or removed query is reported as a one-element interval at its own index,
            // with this listener given as the event source.
            model.fireIntervalAdded(this, index, index);
        }

        public final void queryRemoved(Query data, int index) {
            model.fireIntervalRemoved(this, index, index);
        }
    }
