/*
 * On a value or inputValue property change, cancels the inspector's engine, appends a killing
 * status line and reports usage.
 */
package app.melmezo.ui;

import com.talvitec.gui.verifier.Verification;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class InspectorKillListener implements PropertyChangeListener {
    private Verification verification;

    public InspectorKillListener(Verification verification) {
        this.verification = verification;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        // Other property names are ignored. Each matching event repeats the cancel, status line
        // and report.
        if (event.getPropertyName().equals("value") || (event.getPropertyName().equals("inputValue"))) {
            verification.inspector.engine.cancel();
            verification.verifier.appendStatus(Verification.getLocaleBundle().getString("v_killing") + '\n');
            Verification.reportUsage(verification);
            return;
        }
    }
}
