/*
 * Bounds, hit-tests and paints edges from the points a single shared SegmentWalker yields. Each
 * method resets the walker before walking it, so no walk may be interleaved with another. Painting
 * pulls both ends in by the endpoint radii before drawing the polyline and arrow. Highlighting an
 * edge also forwards the on/off state through updateBox to its label properties and, optionally,
 * to its nails.
 */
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
import java.util.ArrayList;

/**
 * Draws edges as a line from the source through the nails to the target, with an arrow head at a
 * location target. The label kinds given (sync, select, guard, assignment, probability, comments,
 * nail; null for none) are highlighted together with the edge.
 */
public class TransitionStateMap extends GraphController {
	/**
	 * Entry i is paired with labelKinds[i], so the constructor's kinds must be given in this
	 * order.
	 */
	private static final String[] LABELS = { "synchronisation", "select", "guard", "assignment", "probability", "comments" };
	/**
	 * Index of the nail kind in labelKinds, one past the six LABELS entries, so it is used only
	 * when at least seven kinds are given.
	 */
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
		// The bounds start inverted, so the first point sets both corners.
		double x1 = Double.POSITIVE_INFINITY, y1 = x1, x2 = Double.NEGATIVE_INFINITY, y2 = x2;
		segments.reset((Edge) element);
		while (segments.hasNext()) {
			Point2D p = segments.next();
			x1 = Math.min(x1, p.getX());
			y1 = Math.min(y1, p.getY());
			x2 = Math.max(x2, p.getX());
			y2 = Math.max(y2, p.getY());
		}
		// The padding of 4 units on every side encloses the 3-unit hit distance that hitTest
		// allows.
		list.setBounds(index, x1 - 4, y1 - 4, x2 + 4, y2 + 4);
	}

	/** Hit within 3 units of a segment, away from the handles at the two ends. */
	@Override
	public final boolean hitTest(ElementList list, int index, double x, double y) {
		Edge edge = (Edge) list.elements[index];
		// Points within HANDLE of either end position count as misses.
		if (Math.hypot(x - getX(edge.getSource()), y - getY(edge.getSource())) <= HANDLE
				|| Math.hypot(x - getX(target(edge)), y - getY(target(edge))) <= HANDLE)
			return false;
		segments.reset(edge);
		Point2D last = segments.next();
		while (segments.hasNext()) {
			Point2D next = segments.next();
			// 9 is 3 squared. For example, on segment (0,0)-(10,0), the point (5,3) hits and (5,4)
			// misses.
			if (Line2D.ptSegDistSq(last.getX(), last.getY(), next.getX(), next.getY(), x, y) <= 9)
				return true;
			last = next;
		}
		return false;
	}

	@Override
	protected Color getColor(ElementList list, int index, Color c) {
		// A null colour falls back to dark grey.
		return c != null ? c : Color.DARK_GRAY;
	}

	/** Moves p towards q by d. */
	private static Point2D towards(Point2D p, Point2D q, double d) {
		double l = p.distance(q);
		// If p is within d of q, p is returned unmoved, so it never overshoots. For example,
		// p=(0,0), q=(10,0), d=3 gives (3,0).
		return l <= d ? p : new Point2D.Double(p.getX() + (q.getX() - p.getX()) * d / l, p.getY() + (q.getY() - p.getY()) * d / l);
	}

	@Override
	public void paint(ElementList list, int index, Graphics2D g) {
		Edge edge = (Edge) list.elements[index];
		g.setColor(getFillColor(list, index, (Color) edge.getPropertyValue("color")));
		ArrayList<Point2D> points = new ArrayList<Point2D>();
		segments.reset(edge);
		while (segments.hasNext())
			points.add(segments.next());
		int n = points.size();
		// At least two points are needed. last keeps the original point object even when n is 2
		// and index 0 is replaced on the next line.
		Point2D last = points.get(n - 2), next = towards(points.get(n - 1), last, radius(edge.getTarget()));
		points.set(0, towards(points.get(0), points.get(1), radius(edge.getSource())));
		points.set(n - 1, next);
		GeneralPath path = new GeneralPath();
		path.moveTo(points.get(0).getX(), points.get(0).getY());
		for (int i = 1; i < n; i++)
			path.lineTo(points.get(i).getX(), points.get(i).getY());
		g.draw(path);
		// d is zero when the pulled-back end meets last, and the arrow is then skipped to avoid
		// dividing by zero.
		double d = last.distance(next);
		if (edge.getTarget() instanceof Location && d > 0) {
			double ux = (next.getX() - last.getX()) / d, uy = (next.getY() - last.getY()) / d;
			double tx = next.getX(), ty = next.getY();
			GeneralPath arrow = new GeneralPath();
			arrow.moveTo(tx, ty);
			// Each base corner lies 8 units back along the line and 4 units to the side along
			// (-uy, ux). For example, a rightward line with tip (20,0) gives (12,4) and (12,-4).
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
		// The loop stops at the shorter array, so fewer kinds highlight only the first labels.
		for (int i = 0; i < LABELS.length && i < labelKinds.length; i++)
			updateBox(labelKinds[i], edge.getLocalProperty(LABELS[i]), on);
		// A seventh kind applies to every nail, walked through getFirst and getNext.
		if (labelKinds.length > NAIL)
			for (Node nail = edge.getFirst(); nail != null; nail = nail.getNext())
				updateBox(labelKinds[NAIL], nail, on);
	}
}
