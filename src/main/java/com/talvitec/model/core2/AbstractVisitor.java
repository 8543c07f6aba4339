/*
 * The walk is depth-first. A node's own properties are visited before its children, and its
 * children are visited in sibling order. A document's query list is visited last, after all
 * templates. Each query then goes to visitQuery, whose default does nothing. A subclass overrides
 * the visit for one kind and calls super to keep descending, as Document.setPrototype and
 * ConvertSyntaxVisitor do.
 */
package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;
import java.util.ArrayList;

/**
 * Visitor that walks the whole tree: an element visits its local properties, a property its
 * sub-properties, a node in addition its children, a document in addition its queries. Each
 * specific visit goes to visitNode.
 */
public abstract class AbstractVisitor implements Visitor {
	public void visitElement(Element element) {
		if (element.properties != null) {
			// The values are copied first, so a visit that adds or removes properties of this
			// element does not disturb the loop.
			for (Property p : new ArrayList<Property>(element.properties.values())) {
				p.accept(this);
			}
		}
	}

	public void visitNode(Node node) {
		visitElement(node);
		Node n = node.getFirst();
		while (n != null) {
			// The next sibling is read before n is visited, so a visit that removes or moves n
			// does not cut the walk short.
			Node next = n.getNext();
			n.accept(this);
			n = next;
		}
	}

	public void visitProperty(Property property) {
		visitElement(property);
	}

	public void visitDocument(Document document) {
		visitNode(document);
		document.getQueryList().accept(this);
	}

	public void visitTemplate(AbstractTemplate template) {
		visitNode(template);
	}

	public void visitLocation(Location location) {
		visitNode(location);
	}

	public void visitBranchPoint(BranchPoint branchPoint) {
		visitNode(branchPoint);
	}

	public void visitEdge(Edge edge) {
		visitNode(edge);
	}

	public void visitNail(Nail nail) {
		visitNode(nail);
	}

	public void visitQuery(Query query) {
	}

	public void visitQueries(QueryList queries) {
		for (Query q : queries) {
			q.accept(this);
		}
	}

	public void visitInstanceLine(InstanceLine instanceLine) {
		visitNode(instanceLine);
	}

	public void visitMessage(Message message) {
		visitNode(message);
	}

	public void visitUpdate(Update update) {
		visitNode(update);
	}

	public void visitCondition(Condition condition) {
		visitNode(condition);
	}

	public void visitPrechart(Prechart prechart) {
		visitNode(prechart);
	}

	public void visitCut(Cut cut) {
		visitNode(cut);
	}
}
