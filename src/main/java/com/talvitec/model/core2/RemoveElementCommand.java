/*
 * Takes a node out of its parent when run; a node that already has no parent is left as it is.
 */
package com.talvitec.model.core2;

/**
 * Removes a node from its parent.
 */
public class RemoveElementCommand extends Command {
	private final Node node;

	public RemoveElementCommand(Node node) {
		super(null);
		this.node = node;
	}

	@Override
	public Element getModifiedElement() {
		return node;
	}

	@Override
	protected void execute() {
		if (node.getParent() != null) {
			remove(node);
		}
	}
}
