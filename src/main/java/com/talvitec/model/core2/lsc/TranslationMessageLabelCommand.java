package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.CommandManager;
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
