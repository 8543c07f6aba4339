package com.talvitec.model.core2;

/**
 * Told when a query's text changes: replaced is false for typing in an editor, true when the
 * text was replaced from outside (undo, redo).
 */
public interface QueryListener {
	void queryChanged(Query query, boolean replaced);
}
