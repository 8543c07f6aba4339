package com.talvitec.model.core2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Base of the document model: named properties, a prototype from which missing properties are
 * inherited, event listeners and visitor dispatch. Property names starting with '#' and the name
 * "errors" are view data: they are neither saved nor counted as a change of the document (nor is
 * a setting that leaves the value as it was).
 */
public class Element implements Cloneable {
	Element parent;
	Element prototype;
	Document document;
	LinkedHashMap<String, Property> properties;
	ArrayList<EventListener> listeners;
	private CommandManager commandManager;

	/** The owner of a property, the parent node of a node. */
	public Element getParent() {
		return parent;
	}

	public Element getPrototype() {
		return prototype;
	}

	/** Replaces the element from which missing properties are inherited. */
	void setPrototype(Element prototype) {
		this.prototype = prototype;
	}

	/** The owning document, also for an element created by the document but not yet inserted. */
	public Document getDocument() {
		return parent != null ? parent.getDocument() : document;
	}

	/** The enclosing template, or null. */
	public AbstractTemplate getTemplate() {
		for (Element e = this; e != null; e = e.getParent()) {
			if (e instanceof AbstractTemplate) {
				return (AbstractTemplate) e;
			}
		}
		return null;
	}

	public CommandManager getCommandManager() {
		return commandManager;
	}

	public void setCommandManager(CommandManager commandManager) {
		this.commandManager = commandManager;
	}

	/** Kind name used in XML files and XPaths, null for elements that have none. */
	public String getTag() {
		return null;
	}

	/** Key of this kind's prototype in a PrototypeDocument. */
	protected String getPrototypeKey() {
		return null;
	}

	public String getName() {
		Object v = getPropertyValue("name");
		return v == null ? null : v.toString();
	}

	public Property getLocalProperty(String name) {
		return properties == null ? null : properties.get(name);
	}

	public boolean isPropertyLocal(String name) {
		return getLocalProperty(name) != null;
	}

	/** The local property, else the one inherited through the prototype chain, else null. */
	public Property getProperty(String name) {
		Property p = getLocalProperty(name);
		if (p == null) {
			Element proto = getPrototype();
			if (proto != null) {
				p = proto.getProperty(name);
			}
		}
		return p;
	}

	public Object getPropertyValue(String name) {
		Property p = getProperty(name);
		return p == null ? null : p.getValue();
	}

	/** The names of the local properties, in insertion order. */
	public Iterator<String> getPropertyNames() {
		return properties == null ? new ArrayList<String>().iterator()
				: new ArrayList<String>(properties.keySet()).iterator();
	}

	/**
	 * Sets the local value of a property; null removes the local value, so the inherited one shows
	 * again. The listeners of the property and of the same-named properties up the prototype chain
	 * are told (if the element is in a document). Returns the local property (the removed one for
	 * null).
	 */
	public Property setProperty(String name, Object value) {
		Property p = getLocalProperty(name);
		Object old = getPropertyValue(name);
		if (value == null) {
			if (p == null) {
				return null;
			}
			properties.remove(name);
		} else if (p == null) {
			if (properties == null) {
				properties = new LinkedHashMap<String, Property>();
			}
			p = new Property(this, name, value);
			properties.put(name, p);
		} else {
			p.value = value;
		}
		Object now = getPropertyValue(name);
		if (!isTransient(name) && !Objects.equals(old, now)) {
			changed();
		}
		if (!isLive()) {
			return p;
		}
		for (Element e = this; e != null; e = e.getPrototype()) {
			Property q = e == this ? p : e.getLocalProperty(name);
			if (q != null && q.listeners != null) {
				for (EventListener l : new ArrayList<EventListener>(q.listeners)) {
					l.propertyChanged(p, name, old, now);
				}
			}
		}
		propertySet(name, old, now);
		return p;
	}

	/** Called after a property was set; lets subclasses fire their own events. */
	protected void propertySet(String name, Object oldValue, Object newValue) {
	}

	/** Names of view data that is not saved and does not change the version. */
	public static boolean isTransient(String name) {
		return name.startsWith("#") || name.equals("errors");
	}

	/**
	 * True when this element is in a document. Only then are listeners told of its changes: an
	 * element that is made but not yet inserted changes silently.
	 */
	boolean isLive() {
		Element e = this;
		while (e.parent != null) {
			e = e.parent;
		}
		return e instanceof Document;
	}

	/** Stamps a new version on the document this element is in. */
	void changed() {
		Element e = this;
		while (e.parent != null) {
			e = e.parent;
		}
		if (e instanceof Document) {
			((Document) e).version = ++Document.counter;
		}
	}

	public int getX() {
		Object v = getPropertyValue("x");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public int getY() {
		Object v = getPropertyValue("y");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	/** The x of one of this element's label properties. */
	protected int labelX(Property label) {
		Object v = label.getPropertyValue("x");
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public Color getColor() {
		return (Color) getPropertyValue("color");
	}

	public boolean hasFlag(String flag) {
		return Boolean.TRUE.equals(getPropertyValue(flag));
	}

	/** A path that Document.resolveXPath resolves back to this element. */
	public String getXPath() {
		if (parent == null) {
			return "";
		}
		int i = 1;
		String tag = getTag();
		for (Node n = ((Node) parent).getFirst(); n != this && n != null; n = n.getNext()) {
			if (tag.equals(n.getTag())) {
				i++;
			}
		}
		return parent.getXPath() + "/" + tag + "[" + i + "]";
	}

	public void addListener(EventListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<EventListener>();
		}
		listeners.add(listener);
	}

	public void removeListener(EventListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/** The element-level listeners of this element and of its prototype chain. */
	protected ArrayList<EventListener> chainListeners() {
		ArrayList<EventListener> all = new ArrayList<EventListener>();
		for (Element e = this; e != null; e = e.getPrototype()) {
			if (e.listeners != null) {
				all.addAll(e.listeners);
			}
		}
		return all;
	}

	public void accept(Visitor visitor) {
		visitor.visitElement(this);
	}

	public void acceptSafe(Visitor visitor) {
		accept(visitor);
	}

	/**
	 * A deep copy: local properties and, for nodes, the children; no parent, no listeners, the
	 * same prototype and document. References between copied elements (edge ends, anchors) point
	 * to the copies.
	 */
	public Object clone() throws CloneNotSupportedException {
		IdentityHashMap<Element, Element> copies = new IdentityHashMap<Element, Element>();
		Element e = copy(copies);
		e.remap(copies);
		return e;
	}

	Element copy(Map<Element, Element> copies) throws CloneNotSupportedException {
		Element e = (Element) super.clone();
		e.parent = null;
		e.listeners = null;
		e.commandManager = null;
		e.document = getDocument();
		if (properties != null) {
			e.properties = new LinkedHashMap<String, Property>();
			for (Map.Entry<String, Property> entry : properties.entrySet()) {
				Property p = (Property) entry.getValue().copy(copies);
				p.parent = e;
				e.properties.put(entry.getKey(), p);
			}
		}
		copies.put(this, e);
		return e;
	}

	/** Points the property values that name copied elements to their copies. */
	void remap(Map<Element, Element> copies) {
		if (properties == null) {
			return;
		}
		for (Property p : properties.values()) {
			if (copies.containsKey(p.value)) {
				p.value = copies.get(p.value);
			} else if (p.value instanceof ArrayList) {
				ArrayList<Object> list = new ArrayList<Object>();
				for (Object o : (ArrayList<?>) p.value) {
					list.add(copies.containsKey(o) ? copies.get(o) : o);
				}
				p.value = list;
			}
			p.remap(copies);
		}
	}

	/**
	 * Moves this (cloned) element into the document of target: the owner document and the
	 * prototypes become the target's. It does not insert the element.
	 */
	public void importInto(Element target) {
		Document d = target.getDocument();
		document = d;
		String key = getPrototypeKey();
		if (key != null && d != null && d.getPrototype() != null) {
			prototype = (Element) d.getPrototype().getPropertyValue(key);
		}
	}

	/** A new element of this element's document (importInto this), not yet inserted. */
	protected <T extends Element> T create(T e) {
		e.importInto(this);
		return e;
	}
}
