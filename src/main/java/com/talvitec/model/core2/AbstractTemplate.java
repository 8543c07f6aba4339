package com.talvitec.model.core2;

import java.util.Map;

/**
 * A template of a document: its properties are "name", "parameter" and "declaration", its
 * children the graph elements. Each template has its own command manager.
 */
public abstract class AbstractTemplate extends Node {
	protected AbstractTemplate() {
		setCommandManager(new CommandManager());
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visitTemplate(this);
	}

	@Override
	Element copy(Map<Element, Element> copies) throws CloneNotSupportedException {
		Element t = super.copy(copies);
		t.setCommandManager(new CommandManager());
		return t;
	}
}
