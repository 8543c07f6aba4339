package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.TranslationCommand;
import java.util.ArrayList;

/**
 * Moves message labels.
 */
public class TranslationMessageLabelCommand extends TranslationCommand {
	public TranslationMessageLabelCommand(CommandManager manager, ArrayList elements) {
		super(manager, elements);
	}

	/** Moves the labels by their own x (f = 10 while they move; updateF places them again). */
	@Override
	public void move(int dx, int dy) {
		for (Object o : elements) {
			set((Element) o, "f", 10f);
		}
		super.move(dx, dy);
	}

	/**
	 * Sets each label's "f" from where it was put: its place between the message ends, or 10
	 * (keep the label's x) when the ends are at the same x.
	 */
	public void updateF() {
		for (Object o : elements) {
			Property label = (Property) o;
			Message m = (Message) label.getParent();
			int s = m.getSourceX(), t = m.getTargetX();
			int x = ((Number) label.getPropertyValue("x")).intValue();
			set(label, "f", s == t ? 10f : (float) (x - s) / (t - s));
		}
	}
}
