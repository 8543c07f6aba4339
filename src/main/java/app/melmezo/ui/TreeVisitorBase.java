package app.melmezo.ui;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.PrototypeDocument;

/**
 * Walks a prototype document, the prototypes it holds under "#template" and "#lscTemplate", and
 * their properties, and reports each element that has a "#tree.label" (the key of the text the
 * project tree shows for it). The prototype document itself is not reported: every element of the
 * document has it in its prototype chain, so its listeners would hear every change.
 */
abstract class TreeVisitorBase extends AbstractVisitor {
	public abstract void visitProperty(Element owner, String key);

	@Override
	public void visitElement(Element element) {
		Property label = element.getLocalProperty("#tree.label");
		if (label != null && !(element instanceof PrototypeDocument))
			visitProperty(element, label.getValue().toString());
		super.visitElement(element);
		for (String key : new String[] { "#template", "#lscTemplate" })
			if (element.getLocalProperty(key) != null)
				((Element) element.getPropertyValue(key)).acceptSafe(this);
	}
}
