package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.InsertElementCommand;

/**
 * Draws a message from a source instance: the message is inserted at once without a target, its
 * loose end follows move, and setTarget ends it.
 */
public class InsertMessageCommand extends InsertElementCommand {
	private final Message message;

	public InsertMessageCommand(InstanceLine source, Message message) {
		super(source.getTemplate().getCommandManager(), source.getTemplate(), source.getTemplate().getLast(),
				withSource(message, source));
		this.message = message;
	}

	private static Message withSource(Message message, InstanceLine source) {
		message.setProperty("source", source);
		return message;
	}

	public InstanceLine getSource() {
		return message.getSource();
	}

	public Element getElement() {
		return message;
	}

	/** Moves the loose end. */
	public void move(int x) {
		set(message, "x", x);
	}

	public void moveY(int y) {
		set(message, "y", y);
	}

	public void setTarget(InstanceLine target) {
		set(message, "target", target);
	}
}
