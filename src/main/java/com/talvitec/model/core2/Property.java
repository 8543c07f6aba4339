package com.talvitec.model.core2;

/**
 * A named value owned by an element. A property can have sub-properties of its own (such as the
 * position "x"/"y" of a label or its "errors"); its prototype is the same-named property of the
 * owner's prototype.
 */
public class Property extends Element {
	final String name;
	Object value;

	Property(Element owner, String name, Object value) {
		this.parent = owner;
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public Element getPrototype() {
		Element ownerPrototype = parent == null ? null : parent.getPrototype();
		return ownerPrototype == null ? null : ownerPrototype.getProperty(name);
	}

	@Override
	public int getX() {
		return parent == null ? super.getX() : parent.labelX(this);
	}

	@Override
	public String getXPath() {
		return parent.getXPath() + "/" + name;
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visitProperty(this);
	}
}
