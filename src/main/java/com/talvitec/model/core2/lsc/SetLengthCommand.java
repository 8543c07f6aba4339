package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;

/**
 * Sets the length of a chart by dragging the foot of an instance line.
 */
public class SetLengthCommand extends Command {
	private final Element instance;
	private final ViewWorkAround view;

	public SetLengthCommand(CommandManager manager, Element instance, ViewWorkAround view) {
		super(manager);
		this.instance = instance;
		this.view = view;
	}

	@Override
	public Element getModifiedElement() {
		return instance;
	}

	/** Sets the length (at least 40). */
	public void resize(int length) {
		set(instance.getTemplate(), "length", Math.max(40, length));
		view.scheduleBoundsUpdate();
	}
}
