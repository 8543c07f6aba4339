/*
 * Declares one visit method per element kind, from the generic element, node and property through
 * the timed-automaton parts to the chart parts of the lsc package; the interface has no defaults,
 * so an implementation must provide every one of them.
 */
package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

/**
 * Visitor of the document model; Element.accept calls the method of the element's kind.
 */
public interface Visitor {
	void visitElement(Element element);

	void visitNode(Node node);

	void visitProperty(Property property);

	void visitDocument(Document document);

	/**
	 * AbstractTemplate is the common supertype of both Template and LscTemplate.
	 */
	void visitTemplate(AbstractTemplate template);

	void visitLocation(Location location);

	void visitBranchPoint(BranchPoint branchPoint);

	void visitEdge(Edge edge);

	void visitNail(Nail nail);

	void visitQuery(Query query);

	void visitQueries(QueryList queries);

	void visitInstanceLine(InstanceLine instanceLine);

	void visitMessage(Message message);

	void visitUpdate(Update update);

	void visitCondition(Condition condition);

	void visitPrechart(Prechart prechart);

	void visitCut(Cut cut);
}
