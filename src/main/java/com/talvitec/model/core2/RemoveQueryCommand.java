/*
 * Removes the query at a fixed index and keeps it, so undo puts the same Query back at that index
 * and redo removes it again.
 */
package com.talvitec.model.core2;

/**
 * Removes the query at an index.
 */
public class RemoveQueryCommand extends Command {
	private final QueryList list;
	private final int index;
	private Query query;

	public RemoveQueryCommand(QueryList list, int index) {
		super(list.getCommandManager());
		this.list = list;
		this.index = index;
	}

	@Override
	protected void execute() {
		query = list.remove(index);
	}

	@Override
	protected void undo() {
		list.insert(query, index);
	}

	@Override
	protected void redo() {
		execute();
	}
}
