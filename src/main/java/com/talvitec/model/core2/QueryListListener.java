package com.talvitec.model.core2;

/**
 * Told when queries join or leave a query list.
 */
public interface QueryListListener {
	void queryAdded(Query query, int index);

	void queryRemoved(Query query, int index);
}
