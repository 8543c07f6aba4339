/*
 * Drops one given instance line from an element's anchor list by setting a new list through the
 * command, then asks the view to recompute the drawing's bounds.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import java.util.ArrayList;

/**
 * Removes one anchor of a condition on several instance lines.
 */
public class RemoveAnchorCommand extends Command {
	private final LscElement element;
	private final InstanceLine instance;

	public RemoveAnchorCommand(CommandManager manager, Element element, InstanceLine instance) {
		super(manager);
		this.element = (LscElement) element;
		this.instance = instance;
	}

	@Override
	public Element getModifiedElement() {
		return element;
	}

	public void removeAnchor(ViewWorkAround view) {
		ArrayList<Object> list = new ArrayList<Object>(element.getAnchors());
		// Only the first equal entry goes; an instance not in the list leaves it as it was.
		list.remove(instance);
		set(element, "anchors", list);
		view.scheduleBoundsUpdate();
	}
}
