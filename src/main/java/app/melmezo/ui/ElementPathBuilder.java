/*
 * Builds a slash-separated text path for a model element by visiting it. Each visit first recurses
 * to the parent, so ancestors write their segments before the element adds its own. A template
 * starts the path with its bare name, while documents, queries, query lists and nails add nothing.
 * Instance lines, messages, updates, conditions, precharts and cuts add segments describing
 * themselves. The caller supplies the StringBuffer and reads it afterwards.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.Visitor;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

import java.util.ArrayList;

final class ElementPathBuilder implements Visitor {

	/**
	 * Shared output, filled in root-to-leaf order and never cleared here.
	 */
	private StringBuffer buffer;

	public ElementPathBuilder(StringBuffer buffer) {
		this.buffer = buffer;
	}

	/**
	 * Climbs to the parent first so its segment comes earlier in the buffer; an element with a
	 * null parent adds nothing at this step.
	 */
	public final void visitElement(Element element) {
		Element parent;
		if ((parent = element.getParent()) != null)
			parent.acceptSafe(this);
	}

	public final void visitNode(Node node) {
		visitElement(node);
	}

	public final void visitProperty(Property property) {
		visitElement(property);
		String str;
		// Properties named message, update or condition are written as label, and any other
		// property keeps its own name: property guard on edge e in template T gives T/e/guard.
		if (!(str = property.getName()).equals("message") && !str.equals("update") && !str.equals("condition")) {
			buffer.append('/').append(str);
		} else {
			buffer.append('/').append("label");
		}
	}

	public final void visitDocument(Document document) {
	}

	public final void visitTemplate(AbstractTemplate template) {
		// No leading slash, so a location L0 in template P yields the path P/L0.
		buffer.append((String)template.getPropertyValue("name"));
	}

	public final void visitLocation(Location location) {
		visitNode(location);
		buffer.append('/').append(location.getName());
	}

	public final void visitBranchPoint(BranchPoint branchPoint) {
		visitNode(branchPoint);
		buffer.append('/').append(branchPoint.getName());
	}

	public final void visitQuery(Query query) {
	}

	public final void visitQueries(QueryList queryList) {
	}

	public final void visitEdge(Edge edge) {
		visitNode(edge);
		buffer.append('/').append(edge.getName());
	}

	/**
	 * Neither recurses nor appends, so visiting a nail leaves the buffer unchanged.
	 */
	public final void visitNail(Nail nail) {
	}

	public final void visitInstanceLine(InstanceLine instanceLine) {
		visitNode(instanceLine);
		buffer.append('/').append((String)instanceLine.getPropertyValue("name"));
	}

	public final void visitMessage(Message message) {
		visitNode(message);
		// A message from instance A to instance B adds /message(A->B).
		buffer.append("/message(").append((String)message.getSource().getPropertyValue("name")).append("->").append((String)message.getTarget().getPropertyValue("name")).append(')');
	}

	public final void visitUpdate(Update update) {
		visitNode(update);
		buffer.append("/update(").append((String)update.getAnchor().getPropertyValue("name")).append(')');
	}

	public final void visitCondition(Condition condition) {
		visitNode(condition);
		buffer.append("/condition(");
		ArrayList anchors;
		// Reads anchor 0 without a size check, so the condition needs at least one anchor; anchors
		// A, B and C give /condition(A,B,C).
		int size = (anchors = condition.getAnchors()).size();
		buffer.append((String)((InstanceLine)anchors.get(0)).getPropertyValue("name"));
		for (int i = 1; i < size; i++)
			buffer.append(",").append((String)((InstanceLine)anchors.get(i)).getPropertyValue("name"));
		buffer.append(')');
	}

	public final void visitPrechart(Prechart prechart) {
		visitNode(prechart);
		buffer.append('/').append("prechart");
	}

	public final void visitCut(Cut cut) {
		visitNode(cut);
		buffer.append('/').append("cut");
	}
}
