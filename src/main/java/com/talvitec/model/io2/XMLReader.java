/*
 * Builds a document from XML in one StAX pass, then resolves node references in a second step.
 * read(InputStream) sets up the factory and reads the root element into the document through the
 * recursive read(XMLStreamReader, Element), which uses create to decide whether a child tag is a
 * node; if it is not, the child is the query list or a text property. Ids and reference attributes
 * are only collected during the pass, in ids and references, and resolved after the whole file is
 * read, because a reference may come before the element it names.
 */
package com.talvitec.model.io2;

import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;
import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads the XML written by XMLWriter into a document. Elements named after a node kind become
 * nodes, "queries" the query list, any other element a text property; attributes become
 * properties (numbers, flags, "#rrggbb" colours), "id" names a node, and "source", "target",
 * "anchorCondition" (one id) and "anchors", "instances" (ids separated by spaces) refer to nodes.
 */
public class XMLReader {
	/**
	 * Shared by all readers; while null, the factory's own resolver is kept.
	 */
	private static XMLResolver resolver;
	private final Document document;
	/**
	 * Filled as elements are read; a repeated id replaces the element stored under it earlier.
	 */
	private final Map<String, Element> ids = new HashMap<String, Element>();
	/**
	 * Each entry is {element, attribute name, raw value}, held until every id is known.
	 */
	private final List<Object[]> references = new ArrayList<Object[]>();

	public XMLReader(Document document) {
		this.document = document;
	}

	/** Sets the resolver of external entities used by every reader. */
	public static void setXMLResolver(XMLResolver xmlResolver) {
		resolver = xmlResolver;
	}

	public void read(InputStream in) throws IOException {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		if (resolver != null) {
			factory.setXMLResolver(resolver);
		}
		try {
			XMLStreamReader r = factory.createXMLStreamReader(in);
			// Moves to the root's start tag, skipping the prolog; the root's attributes and
			// children go into the document itself.
			r.nextTag();
			read(r, document);
		} catch (XMLStreamException e) {
			// After a stream error the references are not resolved, since the exception leaves the
			// method first.
			throw new IOException(e.getMessage(), e);
		}
		for (Object[] ref : references) {
			Element e = (Element) ref[0];
			String name = (String) ref[1];
			String value = (String) ref[2];
			// List references are split on whitespace, and unknown ids are dropped: "id0  id7"
			// with no id7 gives a list holding only the element of id0.
			if (name.equals("anchors") || name.equals("instances")) {
				ArrayList<Object> list = new ArrayList<Object>();
				for (String id : value.trim().split("\\s+")) {
					if (ids.containsKey(id)) {
						list.add(ids.get(id));
					}
				}
				e.setProperty(name, list);
			} else {
				// A single reference to an unknown id sets the property to null.
				e.setProperty(name, ids.get(value));
			}
		}
	}

	/** A new child node of parent for the tag, or null when the tag names a property there. */
	private static Node create(Element parent, String tag) {
		// Only the listed tags under the matching parent kind become nodes; any other tag falls
		// through to null and is handled as queries or a text property by read.
		if (parent instanceof Document) {
			return tag.equals("template") ? new Template() : tag.equals("lsctemplate") ? new LscTemplate() : null;
		} else if (parent instanceof Template) {
			return tag.equals("location") ? new Location() : tag.equals("branchpoint") ? new BranchPoint()
					: tag.equals("transition") ? new Edge() : null;
		} else if (parent instanceof Edge) {
			return tag.equals("nail") ? new Nail() : null;
		} else if (parent instanceof LscTemplate) {
			switch (tag) {
			case "instance": return new InstanceLine();
			case "message": return new Message();
			case "condition": return new Condition();
			case "update": return new Update();
			case "prechart": return new Prechart();
			case "cut": return new Cut();
			}
		}
		return null;
	}

	/** Reads the element at which r stands into e, up to its end tag. */
	private void read(XMLStreamReader r, Element e) throws XMLStreamException {
		// Attributes are taken before children, while the reader still stands at the start tag.
		for (int i = 0; i < r.getAttributeCount(); i++) {
			String name = r.getAttributeLocalName(i), value = r.getAttributeValue(i);
			if (name.equals("id")) {
				ids.put(value, e);
			} else if (name.equals("source") || name.equals("target") || name.equals("anchorCondition")
					|| name.equals("anchors") || name.equals("instances")) {
				references.add(new Object[] { e, name, value });
			} else {
				e.setProperty(name, parse(value));
			}
		}
		// nextTag skips whitespace and comments and returns END_ELEMENT at e's own end tag, which
		// ends the loop.
		while (r.nextTag() == XMLStreamConstants.START_ELEMENT) {
			String tag = r.getLocalName();
			Node n = create(e, tag);
			if (n != null) {
				// The child is appended after the current last child, so nodes keep their file
				// order.
				n.importInto(e);
				((Node) e).insert(n, ((Node) e).getLast());
				read(r, n);
			} else if (tag.equals("queries")) {
				readQueries(r);
			} else {
				// The attributes must be copied first, because getElementText moves the reader to
				// the end tag.
				Map<String, String> attributes = new HashMap<String, String>();
				for (int i = 0; i < r.getAttributeCount(); i++) {
					attributes.put(r.getAttributeLocalName(i), r.getAttributeValue(i));
				}
				// The text becomes the property, and the element's attributes become properties of
				// that property, parsed like node attributes.
				Property p = e.setProperty(tag, r.getElementText());
				for (Map.Entry<String, String> a : attributes.entrySet()) {
					p.setProperty(a.getKey(), parse(a.getValue()));
				}
			}
		}
	}

	private void readQueries(XMLStreamReader r) throws XMLStreamException {
		while (r.nextTag() == XMLStreamConstants.START_ELEMENT) {
			// Both default to ""; any child other than formula is taken as the comment. Each query
			// is appended at the end of the list, keeping file order.
			String formula = "", comment = "";
			while (r.nextTag() == XMLStreamConstants.START_ELEMENT) {
				if (r.getLocalName().equals("formula")) {
					formula = r.getElementText();
				} else {
					comment = r.getElementText();
				}
			}
			document.getQueryList().insert(new Query(formula, comment), document.getQueryList().size());
		}
	}

	/**
	 * The checks run in this order: "true" gives a Boolean, "#ff0000" a Color, "-12" an Integer,
	 * "1.5", ".5" or "2e3" a Float, and anything else, such as "1.", stays a string. Digits beyond
	 * the int range make Integer.valueOf throw NumberFormatException.
	 */
	private static Object parse(String v) {
		if (v.equals("true") || v.equals("false")) {
			return Boolean.valueOf(v);
		}
		if (v.matches("#[0-9a-fA-F]{6}")) {
			return Color.decode(v);
		}
		if (v.matches("-?\\d+")) {
			return Integer.valueOf(v);
		}
		if (v.matches("-?\\d*\\.\\d+([eE]-?\\d+)?|-?\\d+[eE]-?\\d+")) {
			return Float.valueOf(v);
		}
		return v;
	}
}
