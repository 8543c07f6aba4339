package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.RemoveElementCommand;
import java.util.ArrayList;

/**
 * Removes an instance line, message, condition or update from its chart. An instance line also
 * leaves the anchor lists that keep another anchor, and the prechart (which goes when it was its last).
 */
public class RemoveLscElementCommand extends RemoveElementCommand {
	public RemoveLscElementCommand(Node node, ViewWorkAround view) {
		super(node);
	}

	@Override
	protected void execute() {
		Element line = getModifiedElement();
		Node chart = (Node) line.getParent();
		Node next;
		for (Node n = line instanceof InstanceLine && chart != null ? chart.getFirst() : null; n != null; n = next) {
			next = n.getNext();
			String key = n instanceof Prechart ? "instances" : "anchors";
			ArrayList<Object> list = new ArrayList<Object>(n instanceof Prechart ? ((Prechart) n).getInstances() : ((LscElement) n).getAnchors());
			if (!list.remove(line)) {
				continue;
			}
			if (!list.isEmpty()) {
				set(n, key, list);
			} else if (n instanceof Prechart) {
				remove(n);
			}
		}
		super.execute();
	}
}
