/*
 * Tracks branch points for drawing. It attaches the inherited listener to the document's
 * "#branchpoint" prototype and to its x and y properties. When a template is visited, it registers
 * each branch point as an element. addListeners and removeListeners must get the same document, so
 * the listener is detached from the same prototype it was attached to.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Element;

/**
 * Draws branch points as small circles.
 */
public final class BranchPointMap extends StateNode {

	public BranchPointMap(int layer) {
		super(layer, 5);
	}

	@Override
	public void addListeners(Element document) {
		Element prototype = (Element) document.getPropertyValue("#branchpoint");
		prototype.addListener(listener);
		prototype.getProperty("x").addListener(listener);
		prototype.getProperty("y").addListener(listener);
	}

	@Override
	public void removeListeners(Element document) {
		Element prototype = (Element) document.getPropertyValue("#branchpoint");
		prototype.removeListener(listener);
		prototype.getProperty("x").removeListener(listener);
		prototype.getProperty("y").removeListener(listener);
	}

	@Override
	public void acceptAddVisitor(AbstractTemplate template) {
		// The visitor overrides only visitBranchPoint, so only branch points are added.
		template.acceptSafe(new AbstractVisitor() {
			@Override
			public void visitBranchPoint(BranchPoint point) {
				addElement(point);
			}
		});
	}
}
