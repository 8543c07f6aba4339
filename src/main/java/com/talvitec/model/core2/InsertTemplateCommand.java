/*
 * Puts a template into a document after a given template, or first when after is null, using the
 * document's command manager; the new template is what getModifiedElement returns.
 */
package com.talvitec.model.core2;

/**
 * Inserts a template into a document after another template (null: first).
 */
public class InsertTemplateCommand extends Command {
	private final Document document;
	private final AbstractTemplate after, template;

	public InsertTemplateCommand(Document document, AbstractTemplate after, AbstractTemplate template) {
		super(document.getCommandManager());
		this.document = document;
		this.after = after;
		this.template = template;
	}

	@Override
	public Element getModifiedElement() {
		return template;
	}

	@Override
	protected void execute() {
		insert(document, after, template);
	}
}
