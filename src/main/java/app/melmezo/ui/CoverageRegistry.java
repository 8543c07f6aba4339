package app.melmezo.ui;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.system.AbstractTrace;
import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Marks, on the process views of a simulator, the locations and edges a trace visits ("mark
 * visited"). cover and uncover count the steps up to the selected trace row, each first cover
 * tagged with its step; append marks elements of the whole trace. While marking is off
 * (visited false), appended transitions wait in pendingTransitions.
 */
public final class CoverageRegistry implements AbstractTrace.Listener
{
	public AbstractTrace trace;
	public CoverageCounter[] counters;
	public int position = 0;
	public boolean visited = false;
	public final Collection pendingTransitions = new ArrayList();

	public final void setProcessCount(int count)
	{
		counters = new CoverageCounter[count];
	}

	public final void setView(int process, CoverageCounter view)
	{
		counters[process] = view;
	}

	@Override
	public final void append(AbstractTransition transition)
	{
		if (!visited)
		{
			pendingTransitions.add(transition);
			return;
		}
		SystemEdgeSelect[] edges = transition.getEdges();
		for (int i = 0; edges != null && i < edges.length; i++)
		{
			Edge edge = edges[i].getEdge();
			counters[edges[i].getProcess().getIndex()].adjustCountShifted(edge, 1);
			counters[edges[i].getProcess().getIndex()].adjustCountShifted(edge.getTarget(), 1);
		}
	}

	public final void cover(AbstractTransition transition)
	{
		if (visited)
		{
			count(transition, 1, position++);
		}
	}

	public final void uncover(AbstractTransition transition)
	{
		if (visited)
		{
			count(transition, -1, --position);
		}
	}

	/** Counts the transition's edges and the locations of its target state on their views. */
	private void count(AbstractTransition transition, int delta, int step)
	{
		SystemEdgeSelect[] edges = transition.getEdges();
		for (int i = 0; edges != null && i < edges.length; i++)
		{
			counters[edges[i].getProcess().getIndex()].adjustCount(edges[i].getEdge(), delta, step);
		}
		SystemState target = transition instanceof SymbolicTransition ? ((SymbolicTransition) transition).getTarget()
				: ((ConcreteTransitionRecord) transition).getTarget();
		for (SystemLocation location : target.getLocations())
		{
			counters[location.getProcess().getIndex()].adjustCount(location.getLocation(), delta, step);
		}
	}
}
