package app.melmezo.ui;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ToggleTraceAction extends AbstractAction {
    
    private Verifier verifier;
    
    public ToggleTraceAction(Verifier verifier){
        this.verifier = verifier;
    }
    
    @Override
    public void actionPerformed(ActionEvent e){
        
        String traceParam = verifier.getOptionsText();
        // Only a "trace 0" line with a newline on both sides is switched to "trace 1". At the very
        // start or end of the text it stays as is.
        traceParam = traceParam.replace("\ntrace 0\n", "\ntrace 1\n");
        verifier.runVerification(traceParam);
    }
    
}
