/*
 * Action that asks the verifier given at construction to export its queries each time it fires;
 * the event's contents are not used.
 */
package app.melmezo.ui;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ExportQueriesAction extends AbstractAction {
    
    private Verifier verifier;
    
    
    public ExportQueriesAction(Verifier verifier){
        this.verifier = verifier;
    }
    
    @Override
    public void actionPerformed(ActionEvent e){
        
        // Export errors are reported by exportQueries itself.
        verifier.exportQueries();
        
    }
    
}
