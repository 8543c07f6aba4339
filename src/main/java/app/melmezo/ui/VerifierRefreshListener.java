/*
 * Property change listener that answers every event, whatever property changed, by calling
 * Verifier.refresh on the verifier it was built with.
 */
package app.melmezo.ui;

import com.talvitec.gui.verifier.Verifier;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class VerifierRefreshListener implements PropertyChangeListener {
    
    private Verifier verifier;
    
    public VerifierRefreshListener(Verifier verifier){
        this.verifier = verifier;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt){
        
        Verifier.refresh(verifier);
    }
}
