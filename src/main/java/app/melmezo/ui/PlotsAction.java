/*
 * Opens a PlotComposer window over the verifier's query list, with the icons of the frame holding
 * the verifier. It is sized 800 by 600 times the font scale, so a scale of 1.5 gives 1200 by 900.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public final class PlotsAction extends AbstractAction {
    
    private Verifier verifier;
    
    public PlotsAction(Verifier verifier){
        this.verifier = verifier;
    }

    @Override
    public void actionPerformed(ActionEvent e){
        
        PlotComposer diag = new PlotComposer(Verifier.getQueryList(verifier));
        diag.setIconImages(JOptionPane.getFrameForComponent(verifier).getIconImages());
        diag.setSize(Math.round(800.0f * Main.mainOptions.fontScale), Math.round(600.0f * Main.mainOptions.fontScale));
        diag.setLocationByPlatform(true);
        diag.setVisible(true);
    }
}
