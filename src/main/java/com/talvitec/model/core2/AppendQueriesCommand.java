/*
 * The constructor takes references to the imported queries. Execute and redo append those queries
 * to the end of the target list, one after another.
 */
package com.talvitec.model.core2;

import java.util.ArrayList;

/**
 * Appends the queries of another list (such as an imported file).
 */
public class AppendQueriesCommand extends Command {
	private final QueryList target;
	private final ArrayList<Query> added = new ArrayList<Query>();

	public AppendQueriesCommand(QueryList target, QueryList imported) {
		super(target.getCommandManager());
		this.target = target;
		for (Query q : imported) {
			added.add(q);
		}
	}

	@Override
	protected void execute() {
		for (Query q : added) {
			target.insert(q, target.size());
		}
	}

	@Override
	protected void undo() {
		for (int i = 0; i < added.size(); i++) {
			// Undo assumes that the appended queries are still the last entries of the list, and
			// it removes exactly that many entries from the end.
			target.remove(target.size() - 1);
		}
	}

	@Override
	protected void redo() {
		execute();
	}
}
