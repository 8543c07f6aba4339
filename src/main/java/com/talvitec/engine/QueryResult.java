package com.talvitec.engine;

import com.talvitec.model.core2.DataSet2D;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Observable;

/**
 * The outcome of checking a query: 'T' satisfied, 'F' not satisfied, 'E' error (with its
 * exception), 'N' not checked. The status is the same as a number: 0 unknown, 1 satisfied,
 * 2 maybe satisfied, 3 maybe not satisfied, 4 not satisfied, 5 error.
 */
public class QueryResult {
	/** Plot data of a query: the data sets the engine sent, by title. */
	public static class Data extends Observable {
		final LinkedHashMap<String, DataSet2D> sets = new LinkedHashMap<String, DataSet2D>();

		public ArrayList<String> getDataTitles() {
			return new ArrayList<String>(sets.keySet());
		}

		public DataSet2D getData(String title) {
			return sets.get(title);
		}
	}

	private final char result;
	private String message;
	private final CannotEvaluateException exception;
	private final Data data = new Data();

	public QueryResult() {
		this('N', "", null);
	}

	public QueryResult(char result, String message, CannotEvaluateException exception) {
		this.result = result;
		this.message = message;
		this.exception = exception;
	}

	public char getResult() {
		return result;
	}

	public int getStatus() {
		return Math.max(0, "?TMmFE".indexOf(result));
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public CannotEvaluateException getException() {
		return exception;
	}

	public Data getData() {
		return data;
	}

	@Override
	public String toString() {
		return result + (message.isEmpty() ? "" : " " + message);
	}
}
