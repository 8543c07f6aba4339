package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * Base of the edge handlers. An entry is an edge; this base draws the segment between
 * getSourceElement and getTargetElement as the handle at one end of the edge (START at the source,
 * END at the target), used to drag that end: it is hit on the segment between the border of the end
 * and HANDLE units from its centre.
 */
public abstract class GraphController extends GraphNode {
	/** Distance from the end within which the handle is hit. */
	static final int HANDLE = 25;

	private final EventListener graphListener = new GraphChangeListener(this);
	private final EventListener endpointListener = new EdgeEndpointListener(this);
	private final EventListener edgeListener = new AbstractEventListener() {
		@Override
		public void afterInsertion(Node parent, Node child) {
			addElement(child);
		}

		@Override
		public void beforeRemoval(Node parent, Node child) {
			removeElement(child);
		}

		@Override
		public void afterMove(Node parent, Node child) {
			refresh(child);
		}
	};

	public GraphController(int layer) {
		super(layer);
	}

	protected abstract Element getSourceElement(Edge edge);

	protected abstract Element getTargetElement(Edge edge);

	@Override
	public void addListeners(Element document) {
		Element edge = (Element) document.getPropertyValue("#edge");
		Element nail = (Element) edge.getPropertyValue("#nail");
		edge.addListener(edgeListener);
		nail.addListener(graphListener);
		nail.getProperty("x").addListener(graphListener);
		nail.getProperty("y").addListener(graphListener);
		for (String node : new String[] { "#location", "#branchpoint" }) {
			Element prototype = (Element) document.getPropertyValue(node);
			prototype.getProperty("x").addListener(endpointListener);
			prototype.getProperty("y").addListener(endpointListener);
		}
	}

	@Override
	public void removeListeners(Element document) {
		Element edge = (Element) document.getPropertyValue("#edge");
		Element nail = (Element) edge.getPropertyValue("#nail");
		edge.removeListener(edgeListener);
		nail.removeListener(graphListener);
		nail.getProperty("x").removeListener(graphListener);
		nail.getProperty("y").removeListener(graphListener);
		for (String node : new String[] { "#location", "#branchpoint" }) {
			Element prototype = (Element) document.getPropertyValue(node);
			prototype.getProperty("x").removeListener(endpointListener);
			prototype.getProperty("y").removeListener(endpointListener);
		}
	}

	@Override
	public void acceptAddVisitor(AbstractTemplate template) {
		template.acceptSafe(new EdgeAttachVisitor(this));
	}

	@Override
	public void acceptTemplateForUpdate(AbstractTemplate template) {
		template.acceptSafe(new EdgeUpdateVisitor(this));
	}

	/** The radius of the circle an edge ends on: edges stop at its border. */
	static int radius(Element end) {
		return end instanceof Location ? 12 : end instanceof BranchPoint ? 5 : 0;
	}

	private Element handleEnd(Edge edge) {
		return kind == ElementType.START ? getSourceElement(edge) : target(edge);
	}

	/** The target end; the edge's own x and y while it is being drawn. */
	final Element target(Edge edge) {
		Element t = getTargetElement(edge);
		return t != null ? t : edge;
	}

	@Override
	public void updateBounds(ElementList list, Element element, int index) {
		Edge edge = (Edge) element;
		Element s = getSourceElement(edge), t = target(edge);
		list.setBounds(index, Math.min(getX(s), getX(t)) - 4, Math.min(getY(s), getY(t)) - 4,
				Math.max(getX(s), getX(t)) + 4, Math.max(getY(s), getY(t)) + 4);
	}

	@Override
	public boolean hitTest(ElementList list, int index, double x, double y) {
		Edge edge = (Edge) list.elements[index];
		Element s = getSourceElement(edge), t = target(edge), end = handleEnd(edge);
		double d = Math.hypot(x - getX(end), y - getY(end));
		return Line2D.ptSegDistSq(getX(s), getY(s), getX(t), getY(t), x, y) <= 16 && d > radius(end) && d <= HANDLE;
	}

	/** Marks the dragging handle while it is under the pointer or selected. */
	@Override
	public void paint(ElementList list, int index, Graphics2D g) {
		if (list.isMouseOver(index) || list.isSelected(index)) {
			Edge edge = (Edge) list.elements[index];
			Element end = handleEnd(edge), other = end == getSourceElement(edge) ? target(edge) : getSourceElement(edge);
			double d = Math.hypot(getX(other) - getX(end), getY(other) - getY(end));
			double f = d == 0 ? 0 : Math.min(1, 16 / d);
			int x = (int) (getX(end) + f * (getX(other) - getX(end))), y = (int) (getY(end) + f * (getY(other) - getY(end)));
			g.setColor(getFillColor(list, index, null));
			g.fillOval(x - 3, y - 3, 6, 6);
		}
	}
}
