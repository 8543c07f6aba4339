package com.talvitec.engine;

/**
 * The engine met an error while evaluating the model, e.g. an array index out of range. errorPath
 * is the XPath of the label at fault ("" if none), the lines and columns (from 1) delimit the
 * expression in it, and errorContext tells where it happened ("" if nowhere in particular).
 */
public class CannotEvaluateException extends RuntimeException {
	public final String errorPath;
	public final int startLine, startColumn, endLine, endColumn;
	public final String errorContext;

	public CannotEvaluateException(String message, String errorPath, int startLine, int startColumn, int endLine,
			int endColumn, String errorContext) {
		super(message);
		this.errorPath = errorPath;
		this.startLine = startLine;
		this.startColumn = startColumn;
		this.endLine = endLine;
		this.endColumn = endColumn;
		this.errorContext = errorContext;
	}
}
