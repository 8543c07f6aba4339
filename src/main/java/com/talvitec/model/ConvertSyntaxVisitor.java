package com.talvitec.model;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

/**
 * Converts the labels of a document from the old syntax to the current one, in place: the old
 * assignment operator ":=" becomes "=".
 */
public class ConvertSyntaxVisitor extends AbstractVisitor {
	@Override
	public void visitEdge(Edge edge) {
		Object text = edge.getPropertyValue("assignment");
		if (text != null && text.toString().contains(":=")) {
			edge.setProperty("assignment", text.toString().replace(":=", "="));
		}
		super.visitEdge(edge);
	}
}
