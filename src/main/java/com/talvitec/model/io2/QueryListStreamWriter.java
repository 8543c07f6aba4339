package com.talvitec.model.io2;

import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes queries as a .q file: per query its comment in a block comment, then the formula,
 * then an empty line.
 */
public class QueryListStreamWriter {
	private final OutputStream out;

	public QueryListStreamWriter(OutputStream out) {
		this.out = out;
	}

	public void write(QueryList queries) throws IOException {
		Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		for (Query q : queries) {
			w.write("/*\n" + q.getComment().replace("*/", "* /") + "\n*/\n" + q.getFormula() + "\n\n");
		}
		w.flush();
	}
}
