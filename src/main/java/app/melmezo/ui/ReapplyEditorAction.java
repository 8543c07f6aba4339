/*
 * Action that starts the verifier's verification again, passing the options text exactly as the
 * verifier returns it, with no lines changed.
 */
package app.melmezo.ui;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ReapplyEditorAction extends AbstractAction {
    
    private Verifier verifier;
    
    public ReapplyEditorAction(Verifier verifier){
        this.verifier = verifier;
    }
    
    @Override
    public void actionPerformed(ActionEvent e){
        
        verifier.runVerification(verifier.getOptionsText());
    }
    
}
