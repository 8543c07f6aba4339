package com.talvitec.model.core2;

import java.util.Iterator;

/**
 * Sets (or with null removes) the local value of a property. Undo keeps the value the property
 * has then, so edits merged into the command after it ran are redone too.
 */
public class SetPropertyCommand extends Command {
	private final Element element;
	private final String name;
	private Object value, old;
	private Property removed;

	public SetPropertyCommand(Element element, String name, Object value) {
		super(null);
		this.element = element;
		this.name = name;
		this.value = value;
	}

	@Override
	public Element getModifiedElement() {
		return element;
	}

	private Object local() {
		Property p = element.getLocalProperty(name);
		return p == null ? null : p.getValue();
	}

	@Override
	protected void execute() {
		old = local();
		Property p = element.setProperty(name, value);
		removed = value == null ? p : null;
	}

	@Override
	protected void undo() {
		value = local();
		Property p = element.setProperty(name, old);
		if (removed != null) {
			// a removed label comes back with its own properties (its position)
			for (Iterator<String> i = removed.getPropertyNames(); i.hasNext();) {
				String n = i.next();
				p.setProperty(n, removed.getPropertyValue(n));
			}
		}
	}

	@Override
	protected void redo() {
		element.setProperty(name, value);
	}
}
