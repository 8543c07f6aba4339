/*
 * Holds a document's queries in order and tells QueryListListeners of each insertion and removal,
 * with the index where it happened. The version counter rises on each insert and remove, and a
 * Query also raises it on a text change through its list field, so comparing versions shows
 * whether the list changed. The list has its own CommandManager, apart from the element model's.
 */
package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The queries of a document, with their own command manager and a version that changes with
 * every insertion, removal and text change.
 */
public class QueryList implements Iterable<Query> {
	private final ArrayList<Query> queries = new ArrayList<Query>();
	private final ArrayList<QueryListListener> listeners = new ArrayList<QueryListListener>();
	private final CommandManager commandManager = new CommandManager();
	int version;

	public int size() {
		return queries.size();
	}

	public Query get(int index) {
		return queries.get(index);
	}

	public int indexOf(Query query) {
		return queries.indexOf(query);
	}

	public boolean isEmpty() {
		return queries.isEmpty();
	}

	/** True when there is no query with a formula. */
	public boolean isBlank() {
		for (Query q : queries) {
			if (!q.getFormula().trim().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public void insert(Query query, int index) {
		queries.add(index, query);
		query.list = this;
		version++;
		// Listeners are copied first, so one may add listeners while it is being told.
		for (QueryListListener l : new ArrayList<QueryListListener>(listeners)) {
			l.queryAdded(query, index);
		}
	}

	Query remove(int index) {
		Query query = queries.remove(index);
		version++;
		for (QueryListListener l : new ArrayList<QueryListListener>(listeners)) {
			l.queryRemoved(query, index);
		}
		return query;
	}

	public void removeAll() {
		while (!queries.isEmpty()) {
			// Removes from the end, so each reported index matches the list as it stands.
			remove(queries.size() - 1);
		}
	}

	public Iterator<Query> iterator() {
		// Iterates over a copy, so inserting or removing while looping does not disturb the
		// iteration.
		return new ArrayList<Query>(queries).iterator();
	}

	public void addQueryListListener(QueryListListener listener) {
		listeners.add(listener);
	}

	public CommandManager getCommandManager() {
		return commandManager;
	}

	public int getVersion() {
		return version;
	}

	public void accept(Visitor visitor) {
		visitor.visitQueries(this);
	}
}
