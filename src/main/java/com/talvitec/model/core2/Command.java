package com.talvitec.model.core2;

import java.util.ArrayList;

/**
 * An undoable change. Commands change the model through set, insert and remove, which apply the
 * change at once (so views follow it live while a tool drags) and record it for undo and redo.
 * A tool ends an interactive command with commit (which hands it to its command manager) or
 * cancel (which reverts what it did).
 */
public abstract class Command {
	protected CommandManager manager;
	private final ArrayList<Object[]> log = new ArrayList<Object[]>();

	protected Command(CommandManager manager) {
		this.manager = manager;
	}

	/** The element to show or select after the command ran. */
	public Element getModifiedElement() {
		return null;
	}

	/** Completes the change; called once by CommandManager.execute. */
	protected void execute() {
	}

	protected void undo() {
		for (int i = log.size() - 1; i >= 0; i--) {
			apply(log.get(i), true);
		}
	}

	protected void redo() {
		for (Object[] entry : log) {
			apply(entry, false);
		}
	}

	/** Moves an interactive command's element; absolute coordinates. */
	public void move(int x, int y) {
	}

	/** Ends an interactive command: it becomes one undoable step. */
	public void commit() {
		if (manager != null) {
			manager.execute(this);
		} else {
			execute();
		}
	}

	/** Reverts what an interactive command did so far. */
	public void cancel() {
		undo();
		log.clear();
	}

	/** Sets a local property value (null removes it), recorded for undo. */
	protected void set(Element e, String name, Object value) {
		Property p = e.getLocalProperty(name);
		Object old = p == null ? null : p.getValue();
		Object[] entry = null;
		for (int i = log.size() - 1; i >= 0 && log.get(i)[0] == null && entry == null; i--) {
			if (log.get(i)[1] == e && name.equals(log.get(i)[2])) {
				entry = log.get(i);
			}
		}
		if (entry != null) {
			entry[4] = value;
		} else {
			log.add(new Object[] { null, e, name, old, value });
		}
		e.setProperty(name, value);
	}

	/** Inserts child into parent after the given child, recorded for undo. */
	protected void insert(Node parent, Node after, Node child) {
		log.add(new Object[] { Boolean.TRUE, parent, after, child });
		parent.insert(child, after);
	}

	/** Removes a node from its parent, recorded for undo. */
	protected void remove(Node child) {
		Node parent = (Node) child.getParent();
		log.add(new Object[] { Boolean.FALSE, parent, child.previous, child });
		parent.remove(child);
	}

	private static void apply(Object[] entry, boolean reverse) {
		if (entry[0] == null) {
			((Element) entry[1]).setProperty((String) entry[2], entry[reverse ? 3 : 4]);
		} else if (entry[0] == Boolean.TRUE ^ reverse) {
			((Node) entry[1]).insert((Node) entry[3], (Node) entry[2]);
		} else {
			((Node) entry[1]).remove((Node) entry[3]);
		}
	}
}
