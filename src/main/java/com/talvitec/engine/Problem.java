package com.talvitec.engine;

/**
 * An error or warning about a model: its type ("error", "warning"), the XPath of the element or
 * label at fault, and the place in the label's text (lines and columns from 1, the last ones just
 * past the end; 0 when not known).
 */
public class Problem {
	private final String type, xpath, message;
	private final int firstLine, firstColumn, lastLine, lastColumn;

	public Problem(String type, String xpath, String message) {
		this(type, xpath, 0, 0, 0, 0, message);
	}

	public Problem(String type, String xpath, int firstLine, int firstColumn, int lastLine, int lastColumn,
			String message) {
		this.type = type;
		this.xpath = xpath;
		this.firstLine = firstLine;
		this.firstColumn = firstColumn;
		this.lastLine = lastLine;
		this.lastColumn = lastColumn;
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public String getXPath() {
		return xpath;
	}

	public String getMessage() {
		return message;
	}

	public int getFirstLine() {
		return firstLine;
	}

	public int getFirstColumn() {
		return firstColumn;
	}

	public int getLastLine() {
		return lastLine;
	}

	public int getLastColumn() {
		return lastColumn;
	}
}
