package com.talvitec.model.core2;

/**
 * Drags the target end of an edge.
 */
public class SetTargetCommand extends SetEndPointCommand {
	public SetTargetCommand(CommandManager manager, Edge edge) {
		super(manager, edge);
	}

	@Override
	protected String getEnd() {
		return "target";
	}
}
