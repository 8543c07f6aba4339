package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.TAWriter;
import com.talvitec.model.io2.XMLWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Map;
import javax.xml.stream.XMLStreamException;

/**
 * The top of a model: global declarations, system declarations, the templates (its children) and
 * the queries. Its properties and prototypes come from a PrototypeDocument.
 */
public class Document extends Node {
	static long counter;
	long version = ++counter;
	private QueryList queryList = new QueryList();

	public Document(PrototypeDocument prototype) {
		this.prototype = prototype;
		setCommandManager(new CommandManager());
	}

	@Override
	public Document getDocument() {
		return this;
	}

	@Override
	public String getTag() {
		return "nta";
	}

	@Override
	public String getXPath() {
		return "/nta";
	}

	/** Replaces the prototypes; the nodes (of a copy) then inherit from the new ones. */
	public void setPrototype(PrototypeDocument prototype) {
		this.prototype = prototype;
		accept(new AbstractVisitor() {
			@Override
			public void visitNode(Node node) {
				node.importInto(Document.this);
				super.visitNode(node);
			}
		});
	}

	public Template createTemplate() {
		return create(new Template());
	}

	public LscTemplate createLscTemplate() {
		return create(new LscTemplate());
	}

	/** The template of that name, or null. */
	public AbstractTemplate getTemplate(String name) {
		for (Node n = getFirst(); n != null; n = n.getNext()) {
			if (n instanceof AbstractTemplate && name.equals(n.getPropertyValue("name"))) {
				return (AbstractTemplate) n;
			}
		}
		return null;
	}

	/** The templates, or null when there is none. */
	public ArrayList<AbstractTemplate> getTemplates() {
		ArrayList<AbstractTemplate> list = new ArrayList<AbstractTemplate>();
		for (Node n = getFirst(); n != null; n = n.getNext()) {
			if (n instanceof AbstractTemplate) {
				list.add((AbstractTemplate) n);
			}
		}
		return list.isEmpty() ? null : list;
	}

	/** The last timed-automaton template, or null. */
	public Template getLastTATemplate() {
		Template found = null;
		for (Node n = getFirst(); n != null; n = n.getNext()) {
			if (n instanceof Template) {
				found = (Template) n;
			}
		}
		return found;
	}

	public QueryList getQueryList() {
		return queryList;
	}

	/** Changes with every edit below the document, except edits of view data. */
	public String getVersion() {
		return String.valueOf(version);
	}

	/**
	 * Resolves a path made by getXPath: "/nta", then steps "kind[n]" (n counts from 1 among the
	 * children of that kind) and at the end property names, e.g.
	 * "/nta/template[2]/transition[1]/guard". Returns null when nothing matches.
	 */
	public Element resolveXPath(String path) {
		if (path == null || !(path.equals("/nta") || path.startsWith("/nta/"))) {
			return null;
		}
		Element e = this;
		String[] steps = path.substring(4).split("/");
		for (String step : steps) {
			if (step.isEmpty()) {
				continue;
			}
			int b = step.indexOf('[');
			if (b < 0) {
				e = e.getLocalProperty(step);
			} else if (e instanceof Node && step.endsWith("]")) {
				String tag = step.substring(0, b);
				int i;
				try {
					i = Integer.parseInt(step.substring(b + 1, step.length() - 1));
				} catch (NumberFormatException x) {
					return null;
				}
				Node n = ((Node) e).getFirst();
				for (; n != null; n = n.getNext()) {
					if (tag.equals(n.getTag()) && --i == 0) {
						break;
					}
				}
				e = n;
			} else {
				return null;
			}
			if (e == null) {
				return null;
			}
		}
		return e;
	}

	/** Writes the document: the textual format for .xta/.ta files, else XML. */
	public void save(File file) {
		try (OutputStream out = new FileOutputStream(file)) {
			String name = file.getName().toLowerCase();
			if (name.endsWith(".xta") || name.endsWith(".ta")) {
				new TAWriter(out).write(this);
			} else {
				accept(new XMLWriter(out));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (XMLStreamException e) {
			throw new UncheckedIOException(new IOException(e));
		}
	}

	/**
	 * Appends copies of the nodes of src to dst through dst's command manager, as one undoable
	 * step.
	 */
	public static boolean merge(AbstractTemplate src, AbstractTemplate dst) {
		AbstractTemplate copy;
		try {
			copy = (AbstractTemplate) src.clone();
		} catch (CloneNotSupportedException e) {
			return false;
		}
		copy.importInto(dst);
		ArrayList<Command> commands = new ArrayList<Command>();
		Node n = copy.getFirst();
		copy.first = copy.last = null;
		while (n != null) {
			Node next = n.next;
			n.parent = null;
			n.next = n.previous = null;
			commands.add(new InsertElementCommand(dst.getCommandManager(), dst, dst.getLast(), n));
			n = next;
		}
		dst.getCommandManager().execute(commands.toArray(new Command[commands.size()]));
		return true;
	}

	@Override
	public void accept(Visitor visitor) {
		visitor.visitDocument(this);
	}

	@Override
	Element copy(Map<Element, Element> copies) throws CloneNotSupportedException {
		Document d = (Document) super.copy(copies);
		d.setCommandManager(new CommandManager());
		d.queryList = new QueryList();
		for (Query q : queryList) {
			d.queryList.insert(new Query(q.getFormula(), q.getComment()), d.queryList.size());
		}
		return d;
	}
}
