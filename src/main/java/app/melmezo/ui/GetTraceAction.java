package app.melmezo.ui;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class GetTraceAction extends AbstractAction {
    
    private Verifier verifier;
    
    public GetTraceAction(Verifier verifier){
        this.verifier = verifier;
    }
    
    @Override
    public void actionPerformed(ActionEvent e){
        
        String traceParam = verifier.getOptionsText();
        // A whole "trace 0" line is switched to "trace 1", also at the very start or end of the
        // text.
        traceParam = traceParam.replaceAll("(?m)^trace 0$", "trace 1");
        verifier.runVerification(traceParam);
    }
    
}
