package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;

/**
 * Drags one end of a message: the end comes loose at once (the message's "x" is then that end) and
 * is attached to an instance line at the end; cancel puts it back.
 */
public class ChangeMessageEndCommand extends Command {
	private final Message message;
	private final boolean atSource;

	public ChangeMessageEndCommand(CommandManager manager, Element message, boolean atSource) {
		super(manager);
		this.message = (Message) message;
		this.atSource = atSource;
		set(this.message, atSource ? "source" : "target", null);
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
