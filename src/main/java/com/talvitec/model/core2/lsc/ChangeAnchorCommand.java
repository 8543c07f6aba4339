package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import java.util.ArrayList;

/**
 * Moves the single anchor of an update or condition to another instance line.
 */
public class ChangeAnchorCommand extends Command {
	private final LscElement element;

	public ChangeAnchorCommand(CommandManager manager, Element element) {
		super(manager);
		this.element = (LscElement) element;
	}

	@Override
	public Element getModifiedElement() {
		return element;
	}

	/** Shows the anchor at x while dragging. */
	public void changeAnchor(int x) {
		set(element, "x", x);
		setAnchor(null);
	}

	public void setFinalAnchor(InstanceLine instance, ViewWorkAround view) {
		setAnchor(instance);
		view.scheduleBoundsUpdate();
	}

	private void setAnchor(InstanceLine instance) {
		ArrayList<Object> list = new ArrayList<Object>();
		list.add(instance);
		set(element, "anchors", list);
	}
}
