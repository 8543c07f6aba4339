/*
 * Presents a concrete trace as a Swing list whose rows alternate between states and transitions.
 * Even rows are states and odd rows are transition records, so a trace of n records gives 2n-1
 * rows. The first record carries only the initial state. reset, insertRecord and setTrace replace
 * or extend the trace. Each one sets every state's absolute time from the accumulated delays,
 * updates boundary, and fires removal and addition events so the views redraw.
 */
package app.melmezo.ui;

import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;

import java.math.BigDecimal;
import java.util.Iterator;

public class ConcreteTraceListModel extends ListModelBase
{
    public ConcreteTrace trace;
    
    public ConcreteTraceListModel()
    {
        trace = new ConcreteTrace();
    }

    public final void reset(ConcreteState state)
    {
        int size = getSize();
        trace = new ConcreteTrace();
        if(size > 0)
            fireIntervalRemoved(this, 0, size - 1);
        if(state != null)
        {
            // The initial state is placed at time zero. It is wrapped as the first record, with
            // two null arguments, so that row 0 is this state.
            state.setTime(BigDecimal.ZERO);
            trace.add(new ConcreteTransitionRecord(null, null, state));
            fireIntervalAdded(this, 0, 0);
        }
        // Matches getSize for a non-empty trace, and is -1 when the trace is empty.
        boundary = 2 * trace.size() - 1;
    }

    
    public final void insertRecord(int pos, ConcreteTransitionRecord record)
    {
        assert pos >= 0 : "pos cant be negative";
        assert pos < getSize() : "pos must be within range";
        assert isEven(pos) : "pos must be a state";
        int traceIndex = pos / 2; // trace index; the list also has a row for the transition between each pair
        int traceSize = trace.size(); 
        int listSize = getSize();
        
        // When the chosen state is not the last one, every later record is dropped first. For
        // example, at pos 2 (traceIndex 1) with 4 records (7 rows), records 3 and 2 are removed
        // and rows 3 to 6 are reported gone.
        if(traceIndex < traceSize - 1)
        {
            for(int j = traceSize - 1; j > traceIndex; j--)
				trace.remove(j);
			fireIntervalRemoved(this, pos + 1, listSize - 1);
        }
        
        ConcreteState target = record.getTarget();
		ConcreteState source;
		if (isEven(pos)) {
			source = (ConcreteState) getElementAt(pos);
		} else {
			assert pos - 1 >= 0;
			source = (ConcreteState) getElementAt(pos - 1);
		}
		// The new state's time is its source's time plus the transition delay, so times stay
		// cumulative along the trace.
		target.setTime(source.getTime().add(record.getDelay()));
		trace.add(record);
		boundary = 2 * trace.size() - 1;
		assert isOdd(pos + 1) : pos + 1 + " is not a transition";
		assert isEven(pos + 2) : pos + 2 + "is not a state";
		fireIntervalAdded(this, pos + 1, pos + 2);
    }
    
    public final void setTrace(ConcreteTrace newTrace)
    {
        int oldSize = getSize();
        int traceSize = newTrace.size();
        trace = newTrace;
        boundary = 2 * trace.size() - 1;
        BigDecimal time = BigDecimal.ZERO;
        ConcreteTransitionRecord record;
        // The update clause runs after each body, so each target receives the running total
        // including its own delay.
        for(Iterator iterator = newTrace.iterator(); iterator.hasNext(); record.getTarget().setTime(time))
        {
            record = (ConcreteTransitionRecord)iterator.next();
            time = time.add(record.getDelay());
        }

        if(oldSize > 0)
            fireIntervalRemoved(this, 0, oldSize - 1);
        // This covers rows 0 to 2n-2. An empty new trace gives the range 0 to -2.
        fireIntervalAdded(this, 0, 2 * traceSize - 2);
    }

    public int getSize()
    {
        if(trace.isEmpty())
            return 0;
        else
            return 2 * trace.size() - 1;
    }

    /**
     * Even row i is the target of record i/2. Odd row i is record i/2+1 itself, which is the
     * transition leading into the next state. For example, row 3 returns record 2.
     */
    public Object getElementAt(int i)
    {
        if(isEven(i))
            return ((ConcreteTransitionRecord)trace.get(i / 2)).getTarget();
        else
            return trace.get(i / 2 + 1);
    }

    /**
     * Even rows give the record that reached that state. Odd rows give the record that follows it,
     * the same object getElementAt returns.
     */
    public final ConcreteTransitionRecord getRecord(int i)
    {
        if(isEven(i))
            return (ConcreteTransitionRecord)trace.get(i / 2);
        else
            return (ConcreteTransitionRecord)trace.get(i / 2 + 1);
    }
}
