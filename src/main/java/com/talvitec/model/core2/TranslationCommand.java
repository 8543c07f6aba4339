package com.talvitec.model.core2;

import java.util.ArrayList;

/**
 * Moves elements (and labels) by steps while a tool drags them.
 */
public class TranslationCommand extends Command {
	protected final ArrayList elements;

	public TranslationCommand(CommandManager manager, ArrayList elements) {
		super(manager);
		this.elements = elements;
	}

	@Override
	public Element getModifiedElement() {
		return elements.isEmpty() ? null : (Element) elements.get(0);
	}

	/** Moves every element by (dx, dy) from where it is now. */
	@Override
	public void move(int dx, int dy) {
		for (Object o : elements) {
			Element e = (Element) o;
			if (dx != 0) {
				set(e, "x", e.getX() + dx);
			}
			if (dy != 0) {
				set(e, "y", e.getY() + dy);
			}
		}
	}
}
