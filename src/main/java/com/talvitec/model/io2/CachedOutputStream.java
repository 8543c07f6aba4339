package com.talvitec.model.io2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Collects the output in memory and writes the file only at close, so a failed export leaves
 * the old file as it was.
 */
public class CachedOutputStream extends ByteArrayOutputStream {
	private final File file;
	private boolean closed;

	public CachedOutputStream(File file) {
		this.file = file;
	}

	@Override
	public void close() throws IOException {
		if (!closed) {
			try (OutputStream out = new FileOutputStream(file)) {
				writeTo(out);
			}
			closed = true;
		}
	}
}
