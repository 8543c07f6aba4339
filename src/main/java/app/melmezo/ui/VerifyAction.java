package app.melmezo.ui;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

public final class VerifyAction extends AbstractAction {
    
    private Verifier verifier;
    
    
    public VerifyAction(Verifier verifier){
        this.verifier = verifier;
    }
    
    @Override
    public void actionPerformed(ActionEvent e){
        
        try {
            
            // An IOException from the export is discarded, so the action then ends without any
            // message.
            verifier.exportQueries();
            
        } catch (IOException ex) {
         
            // ignored
        }
        
    }
    
}
