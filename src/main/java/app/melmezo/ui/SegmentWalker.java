package app.melmezo.ui;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

import java.awt.geom.Point2D;

/**
 * Walks the points of an edge: its source, its nails, then its target (while the edge is being
 * drawn and has no target, its own x and y give the loose end).
 */
final class SegmentWalker {
	private Edge edge;
	private Node nail;
	private boolean atSource, done;

	final void reset(Edge edge) {
		this.edge = edge;
		nail = edge.getFirst();
		atSource = true;
		done = false;
	}

	final boolean hasNext() {
		return !done;
	}

	final Point2D next() {
		Element point;
		if (atSource) {
			point = edge.getSource();
			atSource = false;
		} else if (nail != null) {
			point = nail;
			nail = nail.getNext();
		} else {
			point = edge.getTarget() != null ? edge.getTarget() : edge;
			done = true;
		}
		return new Point2D.Double(point.getX(), point.getY());
	}
}
