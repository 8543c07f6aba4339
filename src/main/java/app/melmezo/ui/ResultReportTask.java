/*
 * Holds a query and its result so that Verification.reportResult can be run later by whatever
 * executes this Runnable. The task adds no logic of its own.
 */
package app.melmezo.ui;

import com.talvitec.engine.QueryResult;
import com.talvitec.gui.verifier.Verification;
import com.talvitec.model.core2.Query;

public final class ResultReportTask implements Runnable {
    private Query             query;
    private QueryResult       result;
    private Verification      verification;

    public ResultReportTask(Verification verification, Query query, QueryResult result) {
        this.verification = verification;
        this.query = query;
        this.result = result;
    }

    @Override
    public final void run() {
        Verification.reportResult(verification, query, result);
    }
}
