package com.talvitec.model.core2;

/**
 * Removes a template. The modified element is the one to select afterwards: the next template,
 * else the previous one, else the document.
 */
public class RemoveTemplateCommand extends Command {
	private final AbstractTemplate template;
	private Element select;

	public RemoveTemplateCommand(AbstractTemplate template) {
		super(null);
		this.template = template;
	}

	@Override
	public Element getModifiedElement() {
		return select;
	}

	@Override
	protected void execute() {
		Document document = template.getDocument();
		select = template.getNext() != null ? template.getNext()
				: template.previous != null ? template.previous : document;
		remove(template);
	}
}
