/*
 * Visitor that collects warning problems about overlapping elements in each template it visits and
 * adds them to a list supplied by the caller. For each template it first clears its buffers. It
 * then lets the base visitor walk the template so that visitLocation and visitBranchPoint fill
 * those buffers, and afterwards sorts and checks them. Self-loop edges are checked on the spot as
 * they are visited.
 */
package app.melmezo.ui;

import com.talvitec.engine.Problem;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;

import java.util.ArrayList;
import java.util.Iterator;

public final class OverlapChecker extends AbstractVisitor
{
	private ArrayList<AbstractLocation> locations = new ArrayList<AbstractLocation>();
	private ArrayList<AbstractLocation> branchPoints = new ArrayList<AbstractLocation>();
	private ArrayList<Edge> edges = new ArrayList<Edge>();
	private ArrayList problems;
	private com.talvitec.gui.SystemInspector inspector;
	
	public OverlapChecker(com.talvitec.gui.SystemInspector inspector, ArrayList problems)
	{
		super();
		
		this.inspector = inspector;
		this.problems = problems;
	}

	/**
	 * Compares each entry only with its neighbour in the already sorted list and warns on the
	 * later entry of each pair with equal coordinates. Same-position entries must therefore sort
	 * next to each other: three locations at (40,40) in a row give two warnings, none of them for
	 * the first.
	 */
	private void reportOverlaps(ArrayList list, String message)
	{
		int ix0, iy0;
		AbstractLocation l0;

		if (list.size() > 1)
		{
			Iterator<AbstractLocation> it = list.iterator();
			l0 = it.next();
			ix0 = l0.getX();
			iy0 = l0.getY();

			while (it.hasNext())
			{
				AbstractLocation l1 = it.next();
				int ix1 = l1.getX();
				int iy1 = l1.getY();
				if (ix0 == ix1 && iy0 == iy1)
				{
					problems.add(new Problem("warning", l1.getXPath(), message));
				}
				ix0 = ix1; iy0 = iy1;
			}
		}
	}

	@Override
	public final void visitTemplate(AbstractTemplate t)
	{
		locations.clear();
		branchPoints.clear();
		edges.clear();

		super.visitTemplate(t);

		locations.sort(com.talvitec.gui.SystemInspector.getLocationComparator(inspector));
		reportOverlaps(locations, "Location overlaps with another location");

		branchPoints.sort(com.talvitec.gui.SystemInspector.getLocationComparator(inspector));
		reportOverlaps(branchPoints, "Branchpoint overlaps with another branchpoint");

		{
			// Checks every branchpoint against every location, with one warning per close pair: a
			// location at (100,100) and a branchpoint at (108,105) give 64+25=89, which is below
			// 144, so the branchpoint is flagged.
			Iterator<AbstractLocation> it = branchPoints.iterator();
			while (it.hasNext())
			{
				AbstractLocation r = it.next();
				Iterator<AbstractLocation> it2 = locations.iterator();
				while (it2.hasNext())
				{
					AbstractLocation l = it2.next();
					int ix0 = l.getX();
					int iy0 = l.getY();

					int rx = r.getX();
					int ry = r.getY();
					int dx = ix0-rx;
					int dy = iy0-ry;
					int distanceSq = dx*dx+dy*dy; // distance^2

					if (distanceSq < 144) // distance < 12?
						problems.add(new Problem("warning", r.getXPath(), "Branchpoint overlaps with a location"));
				}
			}
		}
	}

	public final void visitLocation(Location location)
	{
		locations.add(location);
	}

	public final void visitBranchPoint(BranchPoint branchpoint)
	{
		branchPoints.add(branchpoint);
	}

	@Override
	public final void visitEdge(Edge edge)
	{
		AbstractLocation l0 = edge.getSource();
		if (l0 == edge.getTarget())
		{
			int ix0 = l0.getX();
			int iy0 = l0.getY();

			// Are all nails inside the source location? (only reported when there is at least one nail)
			Nail nail = edge.getNails();
			boolean inside = nail != null;
			while (inside && nail != null)
			{
				int ix1 = nail.getX();
				int iy1 = nail.getY();
				int xd = (ix0-ix1)*(ix0-ix1);
				int yd = (iy0-iy1)*(iy0-iy1);
				// A nail at (110,110) with the source at (100,100) gives 100+100=200, which is
				// within 225, so it counts as inside; a single nail outside ends the loop and no
				// warning is given.
				inside = (xd+yd <= 15*15);
				nail = (Nail) nail.getNext();
			}

			if (inside)
				problems.add(new Problem("warning", edge.getXPath(), "Edge overlaps with a location"));
		}
	}
}
