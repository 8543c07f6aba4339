/*
 * Walks a model, sets each visited element's errors property to null, and continues into its
 * children through the base visitor.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;

public class ErrorClearer extends AbstractVisitor {
	/**
	 * The null check in visitElement runs only when assertions are enabled for this class.
	 */
	private static boolean assertionsDisabled = !ErrorClearer.class.desiredAssertionStatus();
	
	public ErrorClearer() {
	}

	@Override
	public void visitElement(Element element)
	{
		if (!assertionsDisabled && element == null)
			throw new AssertionError();
		element.setProperty("errors", null);
		super.visitElement(element);
	}

}
