package com.talvitec.model.core2;

/**
 * Sets (or with null removes) the local value of a property. Undo keeps the value the property
 * has then, so edits merged into the command after it ran are redone too.
 */
public class SetPropertyCommand extends Command {
	private final Element element;
	private final String name;
	private Object value, old;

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
		element.setProperty(name, value);
	}

	@Override
	protected void undo() {
		value = local();
		element.setProperty(name, old);
	}

	@Override
	protected void redo() {
		element.setProperty(name, value);
	}
}
