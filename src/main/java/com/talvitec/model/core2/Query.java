package com.talvitec.model.core2;

import com.talvitec.engine.QueryResult;
import java.util.ArrayList;

/**
 * A verification query: formula, comment and the last result.
 */
public class Query {
	private String formula, comment;
	private QueryResult result = new QueryResult();
	private final ArrayList<QueryListener> listeners = new ArrayList<QueryListener>();
	QueryList list;

	public Query() {
		this("", "");
	}

	public Query(String formula, String comment) {
		this.formula = formula;
		this.comment = comment;
	}

	public String getFormula() {
		return formula;
	}

	public String getComment() {
		return comment;
	}

	/** The formula on one line, for lists and output. */
	public String getShortFormula() {
		return formula.trim().replaceAll("\\s+", " ");
	}

	/** The formula on one line, as lists that hold the query (the test-generation tab's) show it. */
	@Override
	public String toString() {
		return getShortFormula();
	}

	/** Sets the formula as typed in an editor. */
	public void setFormula(String formula) {
		this.formula = formula;
		changed(false);
	}

	/** Sets the comment as typed in an editor. */
	public void setComment(String comment) {
		this.comment = comment;
		changed(false);
	}

	/** Replaces both texts from outside an editor (undo, redo). */
	void setText(String formula, String comment) {
		this.formula = formula;
		this.comment = comment;
		changed(true);
	}

	private void changed(boolean replaced) {
		if (list != null) {
			list.version++;
		}
		for (QueryListener l : new ArrayList<QueryListener>(listeners)) {
			l.queryChanged(this, replaced);
		}
	}

	public QueryResult getResult() {
		return result;
	}

	public void setResult(QueryResult result) {
		this.result = result;
	}

	public void addQueryListener(QueryListener listener) {
		listeners.add(listener);
	}

	public void removeQueryListener(QueryListener listener) {
		listeners.remove(listener);
	}

	public void accept(Visitor visitor) {
		visitor.visitQuery(this);
	}
}
