/*
 * Anchors a condition or update to one instance line, then inserts it after the chart's current
 * last node.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.InsertElementCommand;
import java.util.ArrayList;

/**
 * Inserts a condition or update anchored on an instance line.
 */
public class InsertAnchoredElementCommand extends InsertElementCommand {
	public InsertAnchoredElementCommand(InstanceLine instance, AnchoredElement element) {
		super(instance.getTemplate().getCommandManager(), instance.getTemplate(), instance.getTemplate().getLast(),
				anchored(element, instance));
	}

	/**
	 * Static because it runs as an argument of the super call; sets the single-entry anchor list
	 * on the element directly, not through a command.
	 */
	private static AnchoredElement anchored(AnchoredElement element, InstanceLine instance) {
		ArrayList<Object> anchors = new ArrayList<Object>();
		anchors.add(instance);
		element.setProperty("anchors", anchors);
		return element;
	}
}
