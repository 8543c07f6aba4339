/*
 * Reads the whole file as UTF-8 without carriage returns and builds the list line by line: lines
 * join into a formula, a blank line or a block comment ends it as a Query, and the last comment
 * read goes with the next formula.
 */
package com.talvitec.model.io2;

import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads a .q file: queries separated by empty lines, each formula preceded by an optional block
 * comment; line comments are skipped.
 */
public class QueryListURLReader {
	private final URL url;

	public QueryListURLReader(URL url) {
		this.url = url;
	}

	public QueryList read() throws IOException {
		String text;
		try (InputStream in = url.openStream()) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r", "");
		}
		QueryList list = new QueryList();
		String comment = "";
		StringBuilder formula = new StringBuilder();
		int i = 0;
		// Runs up to i == length so a last line without a newline is read; that final pass sees an
		// empty line.
		while (i <= text.length()) {
			int eol = text.indexOf('\n', i);
			if (eol < 0) {
				eol = text.length();
			}
			String line = text.substring(i, eol);
			String trimmed = line.trim();
			if (trimmed.startsWith("/*") && formula.length() == 0) {
				int end = text.indexOf("*/", i);
				end = end < 0 ? text.length() : end;
				comment = text.substring(text.indexOf("/*", i) + 2, end).trim();
				eol = text.indexOf('\n', end);
				eol = eol < 0 ? text.length() : eol;
			} else if (trimmed.isEmpty() || trimmed.startsWith("/*")) {
				if (formula.length() > 0) {
					list.insert(new Query(formula.toString(), comment), list.size());
					formula.setLength(0);
					comment = "";
				}
				if (trimmed.startsWith("/*")) {
					// i is not advanced: after the pending formula is stored, the same line is
					// read again and taken as the next comment.
					continue;
				}
			} else if (!trimmed.startsWith("//")) {
				formula.append(formula.length() > 0 ? "\n" : "").append(line);
			}
			i = eol + 1;
		}
		if (formula.length() > 0) {
			list.insert(new Query(formula.toString(), comment), list.size());
		}
		return list;
	}
}
