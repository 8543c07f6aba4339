/*
 * Action that imports the verifier's current query file into the verifier. An IOException from the
 * import is logged at SEVERE on the Verifier class's logger instead of being passed on.
 */
package app.melmezo.ui;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

public final class LoadQueriesAction extends AbstractAction {
    
    private Verifier verifier;
    
    public LoadQueriesAction(Verifier verifier){
        this.verifier = verifier;
    }
    
    @Override
    public void actionPerformed(ActionEvent e){
        
        try {
            Verifier.importQueryFile(this.verifier, verifier.getQueryFile());
        } catch (IOException ex) {
            Logger.getLogger(Verifier.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
}
