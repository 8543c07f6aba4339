/*
 * Asks the user, over the inspector window, whether to load a symbolic trace from a query run. The
 * trace goes into the verification's symbolic trace holder only when the user answers yes.
 */
package app.melmezo.ui;

import com.talvitec.engine.QueryResult;
import com.talvitec.gui.verifier.Verification;
import com.talvitec.model.system.symbolic.SymbolicTrace;

import javax.swing.JOptionPane;

public final class SymbolicTraceLoadTask implements Runnable {
    private Verification verification;
    private String message;
    private QueryResult result;
    private SymbolicTrace trace;

    public SymbolicTraceLoadTask(Verification verification, String message, QueryResult result, SymbolicTrace trace) {
        this.verification = verification;
        this.message = message;
        this.result = result;
        this.trace = trace;
    }

    @Override
    public final void run() {
        String text;
        // A non-empty message is placed on its own line before the warning text; null or empty
        // contributes nothing.
        if(message!=null && message.length()>0){
            text = message + "\n";
        }else{
            text = "";
        }
        verification.inspector.setEnabled(true);
        // For result codes 'E' and 'N' the v_loadWarningWithError text is appended; every other
        // code gets v_loadWarning.
        if(result.getResult() != 'E' && result.getResult() != 'N'){
            text = text + Verification.getLocaleBundle().getString("v_loadWarning");
        }else{
            text = text + Verification.getLocaleBundle().getString("v_loadWarningWithError");
        }
        int choice=JOptionPane.showConfirmDialog(verification.inspector, text, Verification.getLocaleBundle().getString("v_loadWarningTitle"),JOptionPane.YES_NO_OPTION);
        // A closed dialog matches no case, so, like NO, it leaves symb_trace unchanged.
        switch(choice){
            case JOptionPane.NO_OPTION:
                break;
            case JOptionPane.YES_OPTION:
                verification.symb_trace.set(trace);
        }
    }
}
