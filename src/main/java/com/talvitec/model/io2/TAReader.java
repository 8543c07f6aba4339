/*
 * Parses a textual timed-automaton system into the document. Text before the first top-level
 * process becomes the document declaration, each process becomes a template with name, parameter
 * and body, and text after the last body becomes the system. Bodies are read as sections that
 * create locations and edges with generated coordinates. The scanning helpers share one rule:
 * comments and double-quoted strings are passed over and bracket depth is tracked, so keywords and
 * separators count only at the top level.
 */
package com.talvitec.model.io2;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Template;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the textual form written by TAWriter. As the text has no positions, the locations of a
 * template are placed in a row, with their labels next to them.
 */
public class TAReader {
	private final Document document;

	public TAReader(Document document) {
		this.document = document;
	}

	public void read(InputStream in) throws IOException {
		String s = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r", "");
		// find returns the text length when no process exists, so the whole text becomes the
		// declaration and the loop is skipped.
		int p = find(s, "process", 0), end = 0;
		document.setProperty("declaration", s.substring(0, p).trim());
		while (p < s.length()) {
			int open = s.indexOf('(', p), close = match(s, open), body = s.indexOf('{', close);
			// match gives -1 for a negative open, so a missing parenthesis or brace reaches this
			// check instead of failing on an index.
			if (open < 0 || close < 0 || body < 0 || match(s, body) < 0) {
				throw new IOException("Malformed process at offset " + p);
			}
			end = match(s, body) + 1;
			Template t = document.createTemplate();
			t.setProperty("name", s.substring(p + 7, open).trim());
			t.setProperty("parameter", s.substring(open + 1, close).trim());
			document.insert(t, document.getLast());
			readBody(t, s.substring(body + 1, end - 1));
			p = find(s, "process", end);
		}
		document.setProperty("system", s.substring(end).trim());
	}

	private static void readBody(Template t, String body) throws IOException {
		// Everything before the first top-level "state" section is the template's local
		// declaration.
		int p = find(body, "state", 0);
		t.setProperty("declaration", body.substring(0, p).trim());
		Map<String, Location> locations = new HashMap<String, Location>();
		// The last named source, kept across transitions and trans sections, so a transition
		// written as "-> B" starts where the previous one did.
		String source = null;
		while (p < body.length()) {
			int word = p;
			while (p < body.length() && Character.isLetter(body.charAt(p))) {
				p++;
			}
			String keyword = body.substring(word, p);
			int semicolon = find(body, ";", p);
			List<String> items = split(body.substring(p, semicolon), ',');
			p = semicolon + 1;
			while (p < body.length() && Character.isWhitespace(body.charAt(p))) {
				p++;
			}
			for (String item : items) {
				switch (keyword) {
				case "state": {
					int brace = item.indexOf('{');
					String name = (brace < 0 ? item : item.substring(0, brace)).trim();
					Location l = t.createLocation();
					// Locations go in a row 150 apart in order of declaration: 0, 150, 300; their
					// labels sit 10 to the left.
					int x = 150 * locations.size();
					l.setProperty("x", x);
					label(l, "name", name, x - 10, -30);
					if (brace >= 0) {
						label(l, "invariant", item.substring(brace + 1, item.lastIndexOf('}')).trim(), x - 10, 15);
					}
					t.insert(l, t.getLast());
					locations.put(name, l);
					break;
				}
				case "commit":
				case "urgent":
				case "init":
					location(locations, item).setProperty(keyword.equals("commit") ? "committed" : keyword,
							Boolean.TRUE);
					break;
				case "trans": {
					int arrow = item.indexOf("->"), brace = item.indexOf('{', arrow);
					if (arrow < 0 || brace < 0) {
						throw new IOException("Malformed transition: " + item);
					}
					if (!item.substring(0, arrow).trim().isEmpty()) {
						source = item.substring(0, arrow).trim();
					}
					Edge e = t.createEdge();
					Location from = location(locations, source), to = location(locations, item.substring(arrow + 2, brace));
					e.setSource(from);
					e.setTarget(to);
					// Labels start midway between the ends and stack down by 15: from x 0 to 150
					// they sit at x 75, y 10, 25, 40; a self-loop starts at y -60.
					int x = (from.getX() + to.getX()) / 2, y = from == to ? -60 : 10;
					for (String label : split(item.substring(brace + 1, item.lastIndexOf('}')), ';')) {
						// Each label is a keyword then its text; sync and assign are renamed, and
						// any other keyword is used as the property name as written.
						String[] kw = label.split("\\s+", 2);
						String name = kw[0].equals("sync") ? "synchronisation"
								: kw[0].equals("assign") ? "assignment" : kw[0];
						label(e, name, kw.length > 1 ? kw[1].trim() : "", x, y);
						y += 15;
					}
					t.insert(e, t.getLast());
					break;
				}
				default:
					throw new IOException("Unknown section: " + keyword);
				}
			}
		}
	}

	private static void label(Element e, String name, String text, int x, int y) {
		e.setProperty(name, text).setProperty("x", x);
		e.getLocalProperty(name).setProperty("y", y);
	}

	private static Location location(Map<String, Location> locations, String name) throws IOException {
		// A null source, from a first transition with nothing before the arrow, finds no entry and
		// fails like an unknown name.
		Location l = locations.get(name == null ? null : name.trim());
		if (l == null) {
			throw new IOException("Unknown location: " + name);
		}
		return l;
	}

	/** Index of the end of a comment or string starting at i, else i. */
	private static int skip(String s, int i) {
		// Returns the last index of the skipped token so the caller's i++ lands just after it; an
		// unterminated token runs to the last character.
		if (s.startsWith("//", i)) {
			int end = s.indexOf('\n', i);
			return end < 0 ? s.length() - 1 : end;
		} else if (s.startsWith("/*", i)) {
			int end = s.indexOf("*/", i + 2);
			return end < 0 ? s.length() - 1 : end + 1;
		} else if (s.charAt(i) == '"') {
			int end = s.indexOf('"', i + 1);
			return end < 0 ? s.length() - 1 : end;
		}
		return i;
	}

	/** Index of word (a keyword, or ";") outside brackets, comments and strings; else length. */
	private static int find(String s, String word, int from) {
		// A word inside parentheses, braces or brackets is passed over; a keyword must not be part
		// of a longer identifier, while a one-character word such as ";" matches anywhere at depth
		// 0.
		int depth = 0;
		for (int i = from; i < s.length(); i++) {
			i = skip(s, i);
			char c = s.charAt(i);
			if ("({[".indexOf(c) >= 0) {
				depth++;
			} else if (")}]".indexOf(c) >= 0) {
				depth--;
			} else if (depth == 0 && s.startsWith(word, i) && (word.length() == 1
					|| (i == 0 || !Character.isJavaIdentifierPart(s.charAt(i - 1)))
					&& (i + word.length() >= s.length() || !Character.isJavaIdentifierPart(s.charAt(i + word.length()))))) {
				return i;
			}
		}
		return s.length();
	}

	/** Index of the bracket closing the one at open, or -1. */
	private static int match(String s, int open) {
		// The bracket at open sets depth to 1; the first closing bracket that brings it back to 0
		// ends the search.
		int depth = 0;
		for (int i = open; i >= 0 && i < s.length(); i++) {
			i = skip(s, i);
			char c = s.charAt(i);
			if ("({[".indexOf(c) >= 0) {
				depth++;
			} else if (")}]".indexOf(c) >= 0 && --depth == 0) {
				return i;
			}
		}
		return -1;
	}

	/** The non-empty parts of s between separators outside brackets, without comments. */
	private static List<String> split(String s, char separator) {
		List<String> parts = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		int depth = 0;
		for (int i = 0; i < s.length(); i++) {
			int end = skip(s, i);
			char c = s.charAt(i);
			// Comments are dropped, but a string is copied whole below, so a separator inside
			// quotes does not split.
			if (end != i && c != '"') {
				i = end;
				continue;
			}
			if (c == separator && depth == 0) {
				parts.add(part.toString().trim());
				part.setLength(0);
				continue;
			}
			depth += "({[".indexOf(c) >= 0 ? 1 : ")}]".indexOf(c) >= 0 ? -1 : 0;
			part.append(s, i, end + 1);
			i = end;
		}
		parts.add(part.toString().trim());
		// Empty parts are dropped: "a, b," gives a and b.
		parts.removeIf(String::isEmpty);
		return parts;
	}
}
