/*
 * Inserts a new query through the query list's command manager, at the selected row or at the end
 * when nothing is selected. It then registers the verifier as a listener on the new query and
 * selects and scrolls to its row.
 */
package app.melmezo.ui;

import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.InsertQueryCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class AddQueryAction extends AbstractAction {
    
    private Verifier verifier;
    
    public AddQueryAction(Verifier verifier){
        this.verifier = verifier;
    }
    
    @Override
    public void actionPerformed(ActionEvent e){
        
        int index = Verifier.getQueryJList(verifier).getSelectedIndex();
        
        // With no selection the index is the list size, so a list of 3 queries gets the new one at
        // index 3.
        if (index == -1) {
        
            index = Verifier.getQueryList(verifier).size();
        }
        Verifier.getQueryList(verifier).getCommandManager().execute(new InsertQueryCommand(Verifier.getQueryList(verifier), index));
        // This runs after execute, because the new query is only at this index once the insert
        // command has run.
        Verifier.getQueryList(verifier).get(index).addQueryListener(verifier);
        Verifier.getQueryJList(verifier).clearSelection();
        Verifier.getQueryJList(verifier).setSelectedIndex(index);
        Verifier.getQueryJList(verifier).ensureIndexIsVisible(index);
    }
    
}
