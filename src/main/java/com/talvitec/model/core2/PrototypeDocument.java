package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;
import com.talvitec.model.io2.TAReader;
import com.talvitec.model.io2.XMLReader;
import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Defaults of the documents built on it. The prototype of each element kind is held in a
 * property: "#template", "#lscTemplate", "#location", "#branchpoint", "#edge", "#nail",
 * "#instance", "#message", "#condition", "#update", "#prechart", "#cut". The prototypes inherit
 * from this object, so every element of a document reaches them by getPropertyValue.
 */
public class PrototypeDocument extends Element {
	public PrototypeDocument() {
		text(this, "declaration");
		text(this, "system");
		Element t = prototype(new Template(), "#template");
		text(t, "name");
		text(t, "parameter");
		text(t, "declaration");
		t = prototype(new LscTemplate(), "#lscTemplate");
		text(t, "name");
		text(t, "parameter");
		text(t, "declaration");
		t.setProperty("type", "Universal");
		t.setProperty("mode", "Invariant");
		t.setProperty("length", 210);
		Element l = position(prototype(new Location(), "#location"));
		l.setProperty("color", new Color(0x66, 0x66, 0xcc));
		for (String flag : new String[] { "init", "urgent", "committed" }) {
			l.setProperty(flag, Boolean.FALSE);
		}
		for (String label : new String[] { "name", "invariant", "exponentialrate", "comments", "testcodeEnter",
				"testcodeExit" }) {
			text(l, label);
		}
		position(prototype(new BranchPoint(), "#branchpoint")).setProperty("color", Color.black);
		Element e = prototype(new Edge(), "#edge");
		e.setProperty("color", Color.black);
		for (String label : new String[] { "select", "guard", "synchronisation", "assignment", "probability",
				"comments", "testcode" }) {
			text(e, label);
		}
		position(prototype(new Nail(), "#nail"));
		Font font = new Font("SansSerif", Font.PLAIN, 12);
		Element il = position(prototype(new InstanceLine(), "#instance"));
		il.setProperty("color", Color.black);
		text(il, "name");
		text(il, "comments");
		Element m = position(prototype(new Message(), "#message"));
		m.setProperty("color", Color.black);
		Property label = text(m, "message");
		label.setProperty("y", -4);
		label.setProperty("f", 0.5f);
		label.setProperty("font", font);
		text(m, "comments");
		Element c = position(prototype(new Condition(), "#condition"));
		text(c, "condition").setProperty("font", font);
		text(c, "comments");
		c.setProperty("hot", Boolean.FALSE);
		Element u = position(prototype(new Update(), "#update"));
		u.setProperty("color", Color.black);
		text(u, "update").setProperty("font", font);
		text(u, "comments");
		Element pc = position(prototype(new Prechart(), "#prechart"));
		pc.setProperty("color", Color.black);
		pc.setProperty("instances", new ArrayList<Object>());
		position(prototype(new Cut(), "#cut"));
	}

	private Element prototype(Element e, String key) {
		e.setPrototype(this);
		setProperty(key, e);
		return e;
	}

	private static Element position(Element e) {
		e.setProperty("x", 0);
		e.setProperty("y", 0);
		return e;
	}

	/** An empty text property with a label position and an empty error list. */
	private static Property text(Element e, String name) {
		Property p = e.setProperty(name, "");
		position(p).setProperty("errors", new ArrayList<Object>());
		return p;
	}

	/**
	 * Sets values from key/value pairs. A key "a" names a property of this object, "a:b" the
	 * sub-property b of property a, and "#k/..." the same inside the prototype held in "#k".
	 * Missing intermediate properties are created empty.
	 */
	public void setProperties(Object[] keyValuePairs) {
		for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
			String key = (String) keyValuePairs[i];
			Element target = this;
			int slash = key.indexOf('/');
			if (slash >= 0) {
				target = (Element) getPropertyValue(key.substring(0, slash));
				key = key.substring(slash + 1);
			}
			String[] parts = key.split(":");
			for (int j = 0; j < parts.length - 1; j++) {
				Element next = target.getLocalProperty(parts[j]);
				target = next != null ? next : target.setProperty(parts[j], "");
			}
			target.setProperty(parts[parts.length - 1], keyValuePairs[i + 1]);
		}
	}

	/**
	 * Reads a document built on this prototype: the textual format for .xta/.ta, else XML.
	 */
	public Document load(URL url) throws IOException {
		Document d = new Document(this);
		String path = url.getPath().toLowerCase();
		try (InputStream in = url.openStream()) {
			if (path.endsWith(".xta") || path.endsWith(".ta")) {
				new TAReader(d).read(in);
			} else {
				new XMLReader(d).read(in);
			}
		}
		d.version = ++Document.counter;
		return d;
	}
}
