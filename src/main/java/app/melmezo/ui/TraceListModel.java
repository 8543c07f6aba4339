/*
 * Presents a symbolic trace as list rows alternating states and transitions: even row 2k is the
 * target state of transition k, and odd row 2k+1 is transition k+1. A trace of n transitions
 * therefore yields 2n-1 rows.
 */
package app.melmezo.ui;

import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;

import lombok.SneakyThrows;

public class TraceListModel extends ListModelBase
{
	private SymbolicTrace trace;
	/**
	 * Optional; when set, it is told of each replaced trace and each appended transition.
	 */
	public CoverageTracker listener = null;

	public TraceListModel(SymbolicTrace symbolictrace)
	{
		trace = symbolictrace;
	}

	public final void replaceTransition(int which, SymbolicTransition s_transition)
	{
		// Only a state row (an even index) can be continued from.
		assert which >= 0 && which < getSize() && isEven(which);

		int state = which / 2;
		int size = trace.size();
		// For a state before the last, all later transitions are dropped before the new one is
		// appended.
		if (state < size - 1) {
			for (int i = size - 1; i > state; i--) {
				trace.remove(i);
			}
			// Removes the list rows after the state's row up to the old last row; with size 5 and
			// state 2 that is rows 5 through 8.
			fireIntervalRemoved(this, 2 * state + 1, 2 * size - 2);
			if (listener != null) {
				listener.recordTrace(trace);
			}
		}
		trace.add(s_transition);
		if (listener != null) {
			listener.recordTransition(s_transition);
		}
		// After appending, this equals the new row count.
		boundary = 2 * trace.size() - 1;
		// The new transition and state rows follow the state's row.
		fireIntervalAdded(this, 2 * state + 1, 2 * trace.size() - 2);
	}
	public final void setTrace(SymbolicTrace symbolictrace)
	{
		// Old and new transition counts, taken before the swap, are used to size the remove and
		// add events.
		int i = trace != null ? trace.size() : 0;
		int j = symbolictrace != null ? symbolictrace.size() : 0;
		trace = symbolictrace;
		if (listener != null) {
			listener.recordTrace(trace);
		}
		// With five transitions and a cycle value of 2 this gives 2 * 3 - 1 = 5; with no trace it
		// is 0.
		boundary = trace != null ? 2 * (trace.size() - trace.cycle) - 1 : 0;
		if (i > 0) {
			fireIntervalRemoved(this, 0, 2 * i - 1);
		}
		if (j > 0) {
			fireIntervalAdded(this, 0, 2 * j - 1);
		}
	}
	public int getSize()
	{
		// An empty or null trace yields no rows.
		if (trace != null && !trace.isEmpty()) {
			return 2 * trace.size() - 1;
		} else {
			return 0;
		}
	}
	public Object getElementAt(int which)
	{
		if (isEven(which)) {
			return ((SymbolicTransition)trace.get(which / 2)).getTarget();
		} else {
			return trace.get(which / 2 + 1);
		}
	}
	/**
	 * A state row returns the transition that reached it; a transition row returns that
	 * transition.
	 */
	public final SymbolicTransition getTransition(int index)
	{
		if (isEven(index)) {
			return (SymbolicTransition)trace.get(index / 2);
		} else {
			return (SymbolicTransition)trace.get(index / 2 + 1);
		}
	}
	/**
	 * Write errors are rethrown unchecked, even though the method declares none.
	 */
	@SneakyThrows
	public final void writeTrace(OutputStream stream)
	{
		// The trace must hold at least one transition, because the first transition's target is
		// written as the initial state; each later transition is then written in order.
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(stream));
		Iterator itr = trace.iterator();
		((SymbolicTransition)itr.next()).getTarget().writeXTRFormat(out);
		while (itr.hasNext()) {
			((SymbolicTransition)itr.next()).writeXTRFormat(out);
		}
		// Ends the output with a dot line; closing the writer also closes the given stream.
		out.write(".\n");
		out.close();
	}
}
