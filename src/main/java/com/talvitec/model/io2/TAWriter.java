/*
 * Builds the whole textual model in a StringBuilder and only then writes it out as UTF-8. The
 * output is the document's global declaration, then each Template child in document order through
 * the private write(StringBuilder, Template), then the system text. For each template, a first
 * pass over its nodes writes the state list and gathers the committed, urgent and init names, and
 * a second pass writes the transitions that join two locations. Values are read through text(),
 * which turns a missing property into "" so that emptiness checks stay simple.
 */
package com.talvitec.model.io2;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes the textual form (.xta, .ta) of a document: the global declarations, one process per
 * timed-automaton template with its locations and transitions, and the system declarations.
 * Positions, branch points, nails and LSC templates have no place in it.
 */
public class TAWriter {
	private final OutputStream out;

	public TAWriter(OutputStream out) {
		this.out = out;
	}

	/**
	 * A missing value becomes "" and anything else its trimmed toString, so "  x > 1 " gives "x >
	 * 1" and a blank label counts as empty.
	 */
	private static String text(Element e, String name) {
		Object v = e.getPropertyValue(name);
		return v == null ? "" : v.toString().trim();
	}

	public void write(Document document) throws IOException {
		StringBuilder b = new StringBuilder();
		b.append(text(document, "declaration")).append("\n\n");
		for (Node n = document.getFirst(); n != null; n = n.getNext()) {
			if (n instanceof Template) {
				write(b, (Template) n);
			}
		}
		b.append(text(document, "system")).append("\n");
		// The writer is flushed but not closed, so out stays open after the call; without the
		// flush, buffered text could stay unwritten.
		Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		w.write(b.toString());
		w.flush();
	}

	private static void write(StringBuilder b, Template t) {
		b.append("process ").append(text(t, "name")).append('(').append(text(t, "parameter")).append(") {\n");
		b.append(text(t, "declaration")).append("\nstate\n");
		StringBuilder committed = new StringBuilder(), urgent = new StringBuilder();
		// separator is "" before the first location and ",\n" after it, so locations come out as a
		// comma-separated list.
		String init = null, separator = "";
		for (Node n = t.getFirst(); n != null; n = n.getNext()) {
			if (n instanceof Location) {
				String name = n.getName(), invariant = text(n, "invariant");
				b.append(separator).append("    ").append(name);
				if (!invariant.isEmpty()) {
					b.append(" {").append(invariant).append('}');
				}
				separator = ",\n";
				if (n.hasFlag("committed")) {
					committed.append(committed.length() > 0 ? ", " : "").append(name);
				}
				if (n.hasFlag("urgent")) {
					urgent.append(urgent.length() > 0 ? ", " : "").append(name);
				}
				// If several locations carry the init flag, the last one in node order is the one
				// written.
				if (n.hasFlag("init")) {
					init = name;
				}
			}
		}
		b.append(";\n");
		if (committed.length() > 0) {
			b.append("commit ").append(committed).append(";\n");
		}
		if (urgent.length() > 0) {
			b.append("urgent ").append(urgent).append(";\n");
		}
		if (init != null) {
			b.append("init ").append(init).append(";\n");
		}
		// separator is reused: the first qualifying transition is preceded by "trans\n", later
		// ones by ",\n". When no transition qualifies, neither the trans keyword nor its closing
		// ";" is written.
		separator = "trans\n";
		for (Node n = t.getFirst(); n != null; n = n.getNext()) {
			// Edges that start or end at something other than a Location, such as a branch point,
			// are skipped.
			if (n instanceof Edge && ((Edge) n).getSource() instanceof Location
					&& ((Edge) n).getTarget() instanceof Location) {
				Edge e = (Edge) n;
				b.append(separator).append("    ").append(e.getSource().getName()).append(" -> ")
						.append(e.getTarget().getName()).append(" { ");
				// Pairs each model property with its keyword. For example, guard "x > 1" and
				// synchronisation "c!" give "{ guard x > 1; sync c!; }".
				String[][] labels = { { "select", "select" }, { "guard", "guard" }, { "synchronisation", "sync" },
						{ "assignment", "assign" } };
				for (String[] label : labels) {
					if (!text(e, label[0]).isEmpty()) {
						b.append(label[1]).append(' ').append(text(e, label[0])).append("; ");
					}
				}
				b.append('}');
				separator = ",\n";
			}
		}
		if (!separator.startsWith("trans")) {
			b.append(";\n");
		}
		b.append("}\n\n");
	}
}
