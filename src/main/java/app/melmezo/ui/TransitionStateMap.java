package app.melmezo.ui;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Draws edges as a line from the source through the nails to the target, with an arrow head at a
 * location target. The label kinds given (sync, select, guard, assignment, probability, comments,
 * nail; null for none) are highlighted together with the edge.
 */
public class TransitionStateMap extends GraphController {
	private static final String[] LABELS = { "synchronisation", "select", "guard", "assignment", "probability", "comments" };
	private static final int NAIL = 6;
	private final Enum[] labelKinds;
	private final SegmentWalker segments = new SegmentWalker();

	public TransitionStateMap(int layer, Enum... labelKinds) {
		super(layer);
		this.labelKinds = labelKinds;
	}

	@Override
	protected final Element getSourceElement(Edge edge) {
		return edge.getSource();
	}

	@Override
	protected final Element getTargetElement(Edge edge) {
		return edge.getTarget();
	}

	@Override
	public final void updateBounds(ElementList list, Element element, int index) {
		double x1 = Double.POSITIVE_INFINITY, y1 = x1, x2 = Double.NEGATIVE_INFINITY, y2 = x2;
		segments.reset((Edge) element);
		while (segments.hasNext()) {
			Point2D p = segments.next();
			x1 = Math.min(x1, p.getX());
			y1 = Math.min(y1, p.getY());
			x2 = Math.max(x2, p.getX());
			y2 = Math.max(y2, p.getY());
		}
		list.setBounds(index, x1 - 4, y1 - 4, x2 + 4, y2 + 4);
	}

	/** Hit within 3 units of a segment, away from the handles at the two ends. */
	@Override
	public final boolean hitTest(ElementList list, int index, double x, double y) {
		Edge edge = (Edge) list.elements[index];
		if (Math.hypot(x - getX(edge.getSource()), y - getY(edge.getSource())) <= 25
				|| Math.hypot(x - getX(target(edge)), y - getY(target(edge))) <= 25)
			return false;
		segments.reset(edge);
		Point2D last = segments.next();
		while (segments.hasNext()) {
			Point2D next = segments.next();
			if (Line2D.ptSegDistSq(last.getX(), last.getY(), next.getX(), next.getY(), x, y) <= 9)
				return true;
			last = next;
		}
		return false;
	}

	@Override
	protected Color getColor(ElementList list, int index, Color c) {
		return c != null ? c : Color.DARK_GRAY;
	}

	@Override
	public void paint(ElementList list, int index, Graphics2D g) {
		Edge edge = (Edge) list.elements[index];
		g.setColor(getFillColor(list, index, (Color) edge.getPropertyValue("color")));
		GeneralPath path = new GeneralPath();
		segments.reset(edge);
		Point2D last = segments.next(), next = last;
		path.moveTo(last.getX(), last.getY());
		while (segments.hasNext()) {
			last = next;
			next = segments.next();
			path.lineTo(next.getX(), next.getY());
		}
		g.draw(path);
		double d = last.distance(next);
		if (edge.getTarget() instanceof Location && d > 12) {
			double ux = (next.getX() - last.getX()) / d, uy = (next.getY() - last.getY()) / d;
			double tx = next.getX() - 12 * ux, ty = next.getY() - 12 * uy;
			GeneralPath arrow = new GeneralPath();
			arrow.moveTo(tx, ty);
			arrow.lineTo(tx - 8 * ux - 4 * uy, ty - 8 * uy + 4 * ux);
			arrow.lineTo(tx - 8 * ux + 4 * uy, ty - 8 * uy - 4 * ux);
			arrow.closePath();
			g.fill(arrow);
		}
	}

	@Override
	public final void setHighlighted(ElementList list, int index, boolean on) {
		super.setHighlighted(list, index, on);
		Edge edge = (Edge) list.elements[index];
		for (int i = 0; i < LABELS.length && i < labelKinds.length; i++)
			updateBox(labelKinds[i], edge.getLocalProperty(LABELS[i]), on);
		if (labelKinds.length > NAIL)
			for (Node nail = edge.getFirst(); nail != null; nail = nail.getNext())
				updateBox(labelKinds[NAIL], nail, on);
	}
}
