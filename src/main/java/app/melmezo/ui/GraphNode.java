package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Base of the handlers that draw one kind of element. Listeners and visitors of a subclass report
 * elements through addElement, removeElement and refresh; the entry of an element is found in the
 * list of the canvas that shows its template.
 */
public abstract class GraphNode implements ElementHandler, Constants {
	protected static final Color MOUSE_OVER_COL = new Color(0x00, 0x99, 0xff);
	protected static final Color DEFAULT_COL = new Color(0x66, 0x99, 0xcc);

	protected ChartCanvas canvas;
	protected Enum kind;
	/** Paint order: entries of a lower layer are drawn on top and hit first. */
	protected final int layer;

	public GraphNode(int layer) {
		this.layer = layer;
	}

	@Override
	public final void attachDocument(ChartCanvas canvas, Enum kind, Document document) {
		this.canvas = canvas;
		this.kind = kind;
		addListeners(document);
	}

	@Override
	public final void detachDocument(Document document) {
		removeListeners(document);
	}

	/** Registers the listeners on the document's prototypes. */
	public void addListeners(Element document) {
	}

	public void removeListeners(Element document) {
	}

	@Override
	public final void prepare(AbstractTemplate template) {
		acceptAddVisitor(template);
	}

	@Override
	public final void update(AbstractTemplate template) {
		acceptTemplateForUpdate(template);
	}

	/** Calls addElement for each element of the template this handler draws. */
	public abstract void acceptAddVisitor(AbstractTemplate template);

	public void acceptTemplateForUpdate(AbstractTemplate template) {
		ElementList list = canvas.layoutFor(template);
		if (list != null)
			for (int i = 0; i < list.count; i++)
				if (list.elements[i] != null && list.kindAt(i) == kind)
					updateBounds(list, (Element) list.elements[i], i);
	}

	public abstract void updateBounds(ElementList list, Element element, int index);

	@Override
	public abstract void paint(ElementList list, int index, Graphics2D g);

	/** The canvas has tested the bounds already; shapes that do not fill them refine this. */
	@Override
	public boolean hitTest(ElementList list, int index, double x, double y) {
		return true;
	}

	@Override
	public void setHighlighted(ElementList list, int index, boolean on) {
		list.setFlag(index, on, ElementList.MOUSE_OVER);
		canvas.repaintElement(index);
	}

	@Override
	public void setSelected(ElementList list, int index, boolean on) {
		list.setSelected(index, on);
		canvas.repaintElement(index);
	}

	protected boolean isResizable() {
		return true;
	}

	public final ElementList getElementList(Element element) {
		return canvas == null ? null : canvas.layoutFor(element.getTemplate());
	}

	public void addElement(Element element) {
		ElementList list = getElementList(element);
		if (list == null || list.indexOf(element, kind) >= 0)
			return;
		int i = list.add(element, kind, layer);
		list.setElementVisible(i, canvas.kindVisible[kind.ordinal()]);
		updateBounds(list, element, i);
		canvas.repaintElement(i);
		canvas.scheduleBoundsUpdate();
	}

	public void removeElement(Element element) {
		ElementList list = getElementList(element);
		int i = list == null ? -1 : list.indexOf(element, kind);
		if (i >= 0) {
			// the mouse-over highlight must not outlive its entry
			canvas.setSelectedIndex(-1);
			canvas.repaintElement(i);
			list.remove(i);
		}
	}

	public void refresh(Element element) {
		ElementList list = getElementList(element);
		int i = list == null ? -1 : list.indexOf(element, kind);
		if (i >= 0) {
			canvas.repaintElement(i);
			updateBounds(list, element, i);
			canvas.repaintElement(i);
			canvas.scheduleBoundsUpdate();
		}
	}

	protected int getX(Element element) {
		return element.getX();
	}

	protected int getY(Element element) {
		return element.getY();
	}

	/** The colour of an entry in its normal state; c is the element's own colour, or null. */
	protected Color getColor(ElementList list, int index, Color c) {
		return c != null ? c : DEFAULT_COL;
	}

	protected final Color getFillColor(ElementList list, int index, Color c) {
		if (list.isSelected(index))
			return SELECTED_COL;
		if (list.isMouseOver(index))
			return MOUSE_OVER_COL;
		if (list.isEmphasized(index))
			return EMPH_COL;
		if (list.getPartCoverage(index) > 0)
			return PART_COV_COL;
		if (list.getTraceCoverage(index) > 0)
			return TRACE_COV_COL;
		return getColor(list, index, c);
	}

	/** Selects the entry of a label together with its owner. */
	protected final void setPropertySelected(Enum labelKind, Property label, boolean on) {
		ElementList list = label == null ? null : getElementList(label);
		int i = list == null ? -1 : list.indexOf(label, labelKind);
		if (i >= 0)
			canvas.getHandler(labelKind).setSelected(list, i, on);
	}

	/** Highlights the entry of a label together with its owner. */
	protected final void updateBox(Enum labelKind, Element label, boolean on) {
		ElementList list = label == null || labelKind == null ? null : getElementList(label);
		int i = list == null ? -1 : list.indexOf(label, labelKind);
		if (i >= 0)
			canvas.getHandler(labelKind).setHighlighted(list, i, on);
	}
}
