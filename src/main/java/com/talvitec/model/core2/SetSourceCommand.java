package com.talvitec.model.core2;

/**
 * Drags the source end of an edge.
 */
public class SetSourceCommand extends SetEndPointCommand {
	public SetSourceCommand(CommandManager manager, Edge edge) {
		super(manager, edge);
	}

	@Override
	protected String getEnd() {
		return "source";
	}
}
