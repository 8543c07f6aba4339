package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.RemoveElementCommand;

/**
 * Removes an instance line, message, condition or update from its chart.
 */
public class RemoveLscElementCommand extends RemoveElementCommand {
	public RemoveLscElementCommand(Node node, ViewWorkAround view) {
		super(node);
	}
}
