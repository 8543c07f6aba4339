package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;

/**
 * Drags the loose end of a lost or found message and attaches it to an instance line.
 */
public class ChangeMessageEndCommand extends Command {
	private final Message message;
	private final boolean atSource;

	public ChangeMessageEndCommand(CommandManager manager, Element message, boolean atSource) {
		super(manager);
		this.message = (Message) message;
		this.atSource = atSource;
	}

	@Override
	public Element getModifiedElement() {
		return message;
	}

	public void changeEnd(int x) {
		set(message, "x", x);
	}

	public void setFinalEnd(InstanceLine instance) {
		set(message, atSource ? "source" : "target", instance);
	}
}
