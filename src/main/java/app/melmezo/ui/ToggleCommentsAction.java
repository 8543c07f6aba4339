/*
 * Flips the verifier between showing query formulas and query comments. It takes the toggle's text
 * and tooltip from the v_toggleComments strings while formulas are shown and from the
 * v_toggleQueries strings otherwise. It then repaints the query list so QueryCellRenderer redraws
 * every row from the new state.
 */
package app.melmezo.ui;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ToggleCommentsAction extends AbstractAction {
    
    private Verifier verifier;
    
    public ToggleCommentsAction(Verifier verifier){
        this.verifier = verifier;
    }
    
    @Override
    public void actionPerformed(ActionEvent e){
        Verifier.setQueryVisible(this.verifier, !Verifier.isQueryVisible(this.verifier));
        Verifier.getToggle(this.verifier).setText(Verifier.isQueryVisible(this.verifier) ? Verifier.getResourceBundle().getString("v_toggleComments") : Verifier.getResourceBundle().getString("v_toggleQueries"));
        Verifier.getToggle(this.verifier).setToolTipText(Verifier.isQueryVisible(this.verifier) ? Verifier.getResourceBundle().getString("v_toggleComments_tt") : Verifier.getResourceBundle().getString("v_toggleQueries_tt"));
        Verifier.getQueryJList(this.verifier).repaint();
    }
    
}
