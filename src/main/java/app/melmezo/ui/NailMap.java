/*
 * Tracks the nails of a template's edges and keeps them up to date. Whole templates are walked
 * with the shared insertVisitor when added and with a fresh NailRefreshVisitor when updated. For
 * each edge, a structure listener runs insertVisitor or removeVisitor on children as they are
 * added or removed, while a property listener refreshes a nail when the nail or its x or y
 * changes.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Visitor;

/**
 * Tracks the nails of edges and listens to their changes.
 */
public final class NailMap extends NailNode {

	/**
	 * Not private, so EdgeStructureListener can run these same visitor instances.
	 */
	protected Visitor insertVisitor = new NailInsertVisitor(this);
	protected Visitor removeVisitor = new NailRemoveVisitor(this);

	private EventListener nailListener = new EdgeStructureListener(this);
	private EventListener nailPropertyListener = new NailEventListener(this);

	public NailMap(int modifiers) {
		super(modifiers);
	}

	@Override
	public final void acceptAddVisitor(AbstractTemplate tpl) {
		tpl.acceptSafe(this.insertVisitor);
	}

	@Override
	public final void acceptTemplateForUpdate(AbstractTemplate tpl) {
		tpl.acceptSafe(new NailRefreshVisitor(this));
	}

	@Override
	public final void addListeners(Element selectProperty) {
		Element edge = (Element) selectProperty.getPropertyValue("#edge");
		Element nail = (Element) edge.getPropertyValue("#nail");
		edge.addListener(this.nailListener);
		nail.addListener(this.nailPropertyListener);
		nail.getProperty("x").addListener(this.nailPropertyListener);
		nail.getProperty("y").addListener(this.nailPropertyListener);
	}

	@Override
	public final void removeListeners(Element selectProperty) {
		Element edge = (Element) selectProperty.getPropertyValue("#edge");
		Element nail = (Element) edge.getPropertyValue("#nail");
		edge.removeListener(this.nailListener);
		nail.removeListener(this.nailPropertyListener);
		nail.getProperty("x").removeListener(this.nailPropertyListener);
		nail.getProperty("y").removeListener(this.nailPropertyListener);
	}
}
