/*
 * Removes every query from the verifier's query list as a single compound command run through the
 * list's command manager. It then inserts a new query, so the list ends up holding one fresh
 * query.
 */
package app.melmezo.ui;

import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.CompoundCommand;
import com.talvitec.model.core2.RemoveQueryCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class RemoveAllQueriesAction extends AbstractAction {
    private Verifier verifier;

    public RemoveAllQueriesAction(Verifier verifier) {
        super();
        this.verifier= verifier;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Does nothing while a verification dialog is open.
        if (verifier.verification != null && verifier.verification.dialog != null) return;
        Verifier.getInspector(verifier).engine.cancel();
        RemoveQueryCommand[] command = new RemoveQueryCommand[Verifier.getQueryList(verifier).size()];
        for (int i=0; i<Verifier.getQueryList(verifier).size(); i++) {
            // Indices run from the end, e.g. size 3 gives removals at 2, 1, 0, so if the commands
            // run in array order each index is still valid when its removal happens.
            command[i] = new RemoveQueryCommand(Verifier.getQueryList(verifier), Verifier.getQueryList(verifier).size() - 1 - i);
        }
        Verifier.getQueryList(verifier).getCommandManager().execute(new CompoundCommand(command));
        Verifier.insertNewQuery(verifier);
    }
}
