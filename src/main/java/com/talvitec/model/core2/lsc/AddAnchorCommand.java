package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import java.util.ArrayList;

/**
 * Adds an anchor to a condition; addAnchor(null, x) shows the new anchor at x while dragging.
 */
public class AddAnchorCommand extends Command {
	private final LscElement element;
	private final ArrayList anchors;

	public AddAnchorCommand(CommandManager manager, Element element) {
		super(manager);
		this.element = (LscElement) element;
		anchors = this.element.getAnchors();
	}

	@Override
	public Element getModifiedElement() {
		return element;
	}

	public void addAnchor(InstanceLine instance, int x) {
		ArrayList<Object> list = new ArrayList<Object>(anchors);
		list.add(instance);
		if (instance == null) {
			set(element, "x", x);
		}
		set(element, "anchors", list);
	}
}
