package com.talvitec.model.core2;

/**
 * Inserts a node: at once when made, so that a tool can move it with move(x, y) before commit.
 */
public class InsertElementCommand extends Command {
	private final Node child;

	public InsertElementCommand(CommandManager manager, Node parent, Node after, Node child) {
		super(manager);
		this.child = child;
		insert(parent, after, child);
	}

	@Override
	public Element getModifiedElement() {
		return child;
	}

	@Override
	public void move(int x, int y) {
		set(child, "x", x);
		set(child, "y", y);
	}
}
