package com.talvitec.model.core2;

/**
 * Records an edit already made to a query (typed in the editor); undo and redo
 * replace the text and tell the query's listeners so.
 */
public class SetQueryCommand extends Command {
	private final Query query;
	private final String oldFormula, oldComment;
	private String formula, comment;

	public SetQueryCommand(Query query, String oldFormula, String oldComment, String formula, String comment) {
		super(null);
		this.query = query;
		this.oldFormula = oldFormula;
		this.oldComment = oldComment;
		this.formula = formula;
		this.comment = comment;
	}

	public Query getQueryProperty() {
		return query;
	}

	/** Extends the command by a later edit of the same query. */
	public void setText(String formula, String comment) {
		this.formula = formula;
		this.comment = comment;
	}

	@Override
	protected void undo() {
		query.setText(oldFormula, oldComment);
	}

	@Override
	protected void redo() {
		query.setText(formula, comment);
	}
}
