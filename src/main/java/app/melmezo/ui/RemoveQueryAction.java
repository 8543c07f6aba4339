/*
 * Removes the selected query through the command manager and selects the row that takes its place,
 * or the new last row when the last query was removed. With no selection it does nothing.
 */
package app.melmezo.ui;

import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.RemoveQueryCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class RemoveQueryAction extends AbstractAction {
    
    private Verifier verifier;
    
    public RemoveQueryAction(Verifier verifier){
        this.verifier = verifier;
    }
    
    @Override
    public void actionPerformed(ActionEvent e){
        
       try {
            int index = Verifier.getQueryJList(verifier).getSelectedIndex();

            if (index == -1) return;

            Verifier.getQueryList(verifier).getCommandManager().execute(new RemoveQueryCommand(Verifier.getQueryList(verifier), index));
            Verifier.getQueryJList(verifier).clearSelection();

            // Example: removing index 2 of three queries leaves size 2, so index 1 is selected;
            // removing the only query gives -1 and leaves nothing selected.
            if (index == Verifier.getQueryList(verifier).size()) index--;

            if (index >= 0) Verifier.getQueryJList(verifier).setSelectedIndex(index);
        } catch (ArrayIndexOutOfBoundsException ex) {
            
            // ignored
        } 
    }
}
