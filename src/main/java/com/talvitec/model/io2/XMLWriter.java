/*
 * Serialises a document as XML with StAX when the document is visited. visitDocument first gives
 * every location-like node, instance line and condition an id ("id0", "id1", ...) in depth-first
 * order, then writes the tree recursively through write, so a reference can be written as an id
 * wherever it appears. For each node, write puts out the tag, id, reference attributes, other
 * attributes, text properties that come before the children, the children, and then the trailing
 * text (the document's system). For the document it then adds the query list. Stream errors
 * surface as an UncheckedIOException that wraps an IOException.
 */
package com.talvitec.model.io2;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes a document as XML when it visits it (document.accept(writer)). Each node is an element
 * named by its kind; its numbers, flags and colours are attributes, its text properties child
 * elements (with their position as attributes), references to other nodes attributes holding
 * their ids. View data ("#..." and "errors") is left out. See XMLReader.
 */
public class XMLWriter extends AbstractVisitor {
	private final XMLStreamWriter out;
	/**
	 * Keyed by identity, so nodes are told apart as objects; each id is "id" plus the map size at
	 * insertion, so no two nodes share one.
	 */
	private final Map<Element, String> ids = new IdentityHashMap<Element, String>();
	/**
	 * Current nesting level; indent writes one tab per level.
	 */
	private int depth;

	public XMLWriter(OutputStream stream) throws XMLStreamException {
		out = XMLOutputFactory.newInstance().createXMLStreamWriter(stream, "UTF-8");
	}

	@Override
	public void visitDocument(Document document) {
		try {
			out.writeStartDocument("UTF-8", "1.0");
			// Ids must all exist before writing starts, because a reference can point to a node
			// written later in the file.
			assignIds(document);
			write(document);
			out.writeEndDocument();
			out.flush();
		} catch (XMLStreamException e) {
			throw new UncheckedIOException(new IOException(e.getMessage(), e));
		}
	}

	private void assignIds(Node node) {
		for (Node n = node.getFirst(); n != null; n = n.getNext()) {
			if (n instanceof AbstractLocation || n instanceof InstanceLine || n instanceof Condition) {
				// Each node is numbered before its own children, so a template's first location
				// becomes "id0" and its next node of these kinds "id1".
				ids.put(n, "id" + ids.size());
			}
			assignIds(n);
		}
	}

	private void indent() throws XMLStreamException {
		out.writeCharacters("\n");
		for (int i = 0; i < depth; i++) {
			out.writeCharacters("\t");
		}
	}

	private void write(Node node) throws XMLStreamException {
		// A node becomes an empty element when it has no children and no non-transient text
		// property. For example, a nail holding only numbers becomes a single self-closed tag with
		// attributes. The document is never empty, so its queries are always written.
		boolean empty = node.getFirst() == null && !(node instanceof Document);
		for (Iterator<String> i = node.getPropertyNames(); i.hasNext();) {
			String name = i.next();
			empty &= !(node.getLocalProperty(name).getValue() instanceof String && !Element.isTransient(name));
		}
		indent();
		if (empty) {
			out.writeEmptyElement(node.getTag());
		} else {
			out.writeStartElement(node.getTag());
		}
		// Attributes must follow the start tag before any character data is written.
		if (ids.containsKey(node)) {
			out.writeAttribute("id", ids.get(node));
		}
		writeAttributes(node);
		if (empty) {
			return;
		}
		depth++;
		writeTexts(node, false);
		for (Node n = node.getFirst(); n != null; n = n.getNext()) {
			write(n);
		}
		// Written after the children, so the document's system text follows its templates.
		writeTexts(node, true);
		if (node instanceof Document) {
			indent();
			out.writeStartElement("queries");
			for (Query q : ((Document) node).getQueryList()) {
				out.writeStartElement("query");
				out.writeStartElement("formula");
				out.writeCharacters(q.getFormula());
				out.writeEndElement();
				out.writeStartElement("comment");
				out.writeCharacters(q.getComment());
				out.writeEndElement();
				out.writeEndElement();
			}
			out.writeEndElement();
		}
		// depth is lowered before indent, so the end tag lines up with its start tag.
		depth--;
		indent();
		out.writeEndElement();
	}

	/**
	 * Writes the text properties that come before the children (last false) or after them (last
	 * true): only the document's system comes after its templates, as in the format.
	 */
	private void writeTexts(Node node, boolean last) throws XMLStreamException {
		for (Iterator<String> i = node.getPropertyNames(); i.hasNext();) {
			Property p = node.getLocalProperty(i.next());
			if (p.getValue() instanceof String && !Element.isTransient(p.getName())
					&& last == (node instanceof Document && p.getName().equals("system"))) {
				indent();
				out.writeStartElement(p.getName());
				writeAttributes(p);
				out.writeCharacters((String) p.getValue());
				out.writeEndElement();
			}
		}
	}

	/** Writes the references to other nodes, then the numbers, flags and colours. */
	private void writeAttributes(Element e) throws XMLStreamException {
		writeAttributes(e, true);
		writeAttributes(e, false);
	}

	private void writeAttributes(Element e, boolean references) throws XMLStreamException {
		for (Iterator<String> i = e.getPropertyNames(); i.hasNext();) {
			String name = i.next();
			Object v = e.getLocalProperty(name).getValue();
			// The first pass takes only Element and ArrayList values (references) and the second
			// pass everything else; transient names are skipped in both.
			if (Element.isTransient(name) || references != (v instanceof Element || v instanceof ArrayList)) {
				continue;
			}
			String text = null;
			if (v instanceof Color) {
				// The mask drops alpha: red (255, 0, 0) gives "#ff0000", which XMLReader.parse
				// reads back as a Color.
				text = String.format("#%06x", ((Color) v).getRGB() & 0xffffff);
			} else if (v instanceof Number || v instanceof Boolean) {
				text = v.toString();
			} else if (v instanceof Element) {
				// An Element without an id gives null, and then no attribute is written.
				text = ids.get(v);
			} else if (v instanceof ArrayList) {
				StringBuilder b = new StringBuilder();
				for (Object o : (ArrayList<?>) v) {
					// List members without ids are left out; members with ids id0 and id3 give
					// "id0 id3".
					if (ids.containsKey(o)) {
						b.append(b.length() > 0 ? " " : "").append(ids.get(o));
					}
				}
				text = b.toString();
			}
			// Strings and any other types stay null here and are skipped; strings are written as
			// child elements by writeTexts.
			if (text != null) {
				out.writeAttribute(name, text);
			}
		}
	}
}
