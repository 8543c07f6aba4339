/*
 * Adds one new, empty Query to a QueryList at a fixed index, using the list's own command manager.
 */
package com.talvitec.model.core2;

/**
 * Inserts a new, empty query.
 */
public class InsertQueryCommand extends Command {
	private final QueryList list;
	private final int index;
	/**
	 * Made once per command, so each redo inserts this same object again.
	 */
	private final Query query = new Query();

	public InsertQueryCommand(QueryList list, int index) {
		super(list.getCommandManager());
		this.list = list;
		this.index = index;
	}

	@Override
	protected void execute() {
		list.insert(query, index);
	}

	@Override
	protected void undo() {
		// Removes by position, so the query must still sit at index when this runs.
		list.remove(index);
	}

	@Override
	protected void redo() {
		execute();
	}
}
