/*
 * Walks a model, sets each visited element's errors property to null, and continues into its
 * children through the base visitor.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;

public class ErrorClearer extends AbstractVisitor {
	public ErrorClearer() {
	}

	@Override
	public void visitElement(Element element)
	{
		assert element != null;
		element.setProperty("errors", null);
		super.visitElement(element);
	}

}
