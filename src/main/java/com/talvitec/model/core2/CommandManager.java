package com.talvitec.model.core2;

import java.util.ArrayList;

/**
 * Undo and redo stacks of commands, with listeners told of each step.
 */
public class CommandManager {
	private final ArrayList<Command> undoStack = new ArrayList<Command>();
	private final ArrayList<Command> redoStack = new ArrayList<Command>();
	private final ArrayList<CommandListener> listeners = new ArrayList<CommandListener>();

	/** Completes the command and makes it the step that undo reverts next. */
	public void execute(Command command) {
		command.manager = this;
		command.execute();
		undoStack.add(command);
		redoStack.clear();
		for (CommandListener l : new ArrayList<CommandListener>(listeners)) {
			l.executed(this, command);
		}
	}

	/** Executes the commands as one undoable step. */
	public void execute(Command[] commands) {
		execute(new CompoundCommand(commands));
	}

	public void undo() {
		if (undoStack.isEmpty()) {
			throw new CannotUndoException();
		}
		Command command = undoStack.remove(undoStack.size() - 1);
		command.undo();
		redoStack.add(command);
		for (CommandListener l : new ArrayList<CommandListener>(listeners)) {
			l.undone(this, command);
		}
	}

	public void redo() {
		if (redoStack.isEmpty()) {
			throw new CannotRedoException();
		}
		Command command = redoStack.remove(redoStack.size() - 1);
		command.redo();
		undoStack.add(command);
		for (CommandListener l : new ArrayList<CommandListener>(listeners)) {
			l.redone(this, command);
		}
	}

	public boolean canUndo() {
		return !undoStack.isEmpty();
	}

	public boolean canRedo() {
		return !redoStack.isEmpty();
	}

	/** The command that undo reverts next, or null. */
	public Command getLastCommand() {
		return undoStack.isEmpty() ? null : undoStack.get(undoStack.size() - 1);
	}

	public void addCommandListener(CommandListener listener) {
		listeners.add(listener);
	}

	public void removeCommandListener(CommandListener listener) {
		listeners.remove(listener);
	}
}
