/*
 * Runs its parts in array order and undoes them in reverse order, so a part that depends on an
 * earlier part is reverted first.
 */
package com.talvitec.model.core2;

/**
 * Several commands done and undone as one step.
 */
public class CompoundCommand extends Command {
	private final Command[] commands;

	public CompoundCommand(Command[] commands) {
		// There is no manager at first. CommandManager.execute sets it on the compound, while each
		// part's execute is called directly.
		super(null);
		this.commands = commands;
	}

	@Override
	public Element getModifiedElement() {
		for (Command c : commands) {
			if (c.getModifiedElement() != null) {
				return c.getModifiedElement();
			}
		}
		return null;
	}

	@Override
	protected void execute() {
		for (Command c : commands) {
			c.execute();
		}
	}

	@Override
	protected void undo() {
		for (int i = commands.length - 1; i >= 0; i--) {
			commands[i].undo();
		}
	}

	@Override
	protected void redo() {
		for (Command c : commands) {
			c.redo();
		}
	}
}
