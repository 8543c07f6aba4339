package com.talvitec.model.core2;

/**
 * Told of each command a CommandManager executes, undoes or redoes.
 */
public interface CommandListener {
	void executed(CommandManager manager, Command command);

	void undone(CommandManager manager, Command command);

	void redone(CommandManager manager, Command command);
}
