/*
 * Engine feedback sink that ignores progress and text updates and keeps the last symbolic or
 * concrete trace handed to it. After a satisfied query, QueryVerifier reads symbolicTrace and
 * attaches a coverage tracker, which toString then reports.
 */
package app.melmezo.ui;

import com.talvitec.engine.QueryFeedback;
import com.talvitec.engine.QueryResult;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;
import com.talvitec.model.system.symbolic.SymbolicTrace;

public final class TraceFeedback implements QueryFeedback {

    public SymbolicTrace symbolicTrace;
    /**
     * Assigned by the caller rather than the engine; it must be set before toString is called.
     */
    public CoverageTracker coverage;
    private ConcreteTrace concreteTrace;

    @Override
    public final void setProgressAvail(final boolean a) {
    }

    @Override
    public final void setProgress(final int percent, final long vm, final long r, final long t, final long p, final long w, final long us, final long ds, final long ts, final long td) {
    }

    @Override
    public final void setSystemInfo(final long dim, final long procs, final long clocks) {
    }

    @Override
    public final void setLength(final int max) {
    }

    @Override
    public final void setCurrent(final int current) {
    }

    @Override
    public final void setTrace(final char result, final String kind, final SymbolicTrace trace, final QueryResult qResult) {
        // Only the reference is kept, and a later call replaces it.
        symbolicTrace = trace;
    }

    @Override
    public final void setTrace(char result, final String kind, final ConcreteTrace trc, final QueryResult qResult) {

        // Prints each concrete step to standard output before keeping the trace.
        System.out.print("traceSMC: " + result + " " + kind + "\n");
        for(int i=0;i<trc.size();++i) {

            ConcreteTransitionRecord c = (ConcreteTransitionRecord)trc.get(i);
            System.out.print("trans: " + i + "\n");
            if(c.getTarget()!=null) c.getTarget().traceFormat();
            // A step without edges prints a marker line instead of its transition text.
            if(c.getEdges()==null) System.out.print("Edge null\n");
            else System.out.print("trans: " + c.traceFormat() + "\n");
        }

        concreteTrace = trc;
    }

    @Override
    public final void setFeedback(final String txt) {
    }

    @Override
    public final void appendText(final String txt) {
    }

    @Override
    public final void setResultText(final String txt) {
    }

    @Override
    public final String toString() {

        // Example: 3 covered edges out of 8 tracked gives "Trace coverage: 3/8".
        return "Trace coverage: " + coverage.coveredEdges + "/" + coverage.edgeStats.length;
    }
}
