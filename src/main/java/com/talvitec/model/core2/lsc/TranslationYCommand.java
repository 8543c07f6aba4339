package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.TranslationCommand;
import java.util.ArrayList;

/**
 * Moves messages, conditions, updates and the prechart vertically. A label whose message moves too
 * is left out: its y is an offset from the message.
 */
public class TranslationYCommand extends TranslationCommand {
	public TranslationYCommand(CommandManager manager, ArrayList elements) {
		super(manager, elements);
		elements.removeIf(e -> e instanceof Property && elements.contains(((Property) e).getParent()));
	}

	public void move(int dy) {
		move(0, dy);
	}

	/** Lengthens the chart when an element came within 10 of its end. */
	public void resizeIfNecessary(ViewWorkAround view) {
		int bottom = 0;
		LscTemplate template = null;
		for (Object o : elements) {
			Element e = (Element) o;
			bottom = Math.max(bottom, e.getY());
			template = (LscTemplate) e.getTemplate();
		}
		if (template != null && bottom + 10 > template.getLength()) {
			set(template, "length", bottom + 10);
			view.scheduleBoundsUpdate();
		}
	}
}
