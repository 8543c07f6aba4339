/*
 * Each action event copies the verification's current count into its progress bar, so the bar
 * follows work counted elsewhere.
 */
package app.melmezo.ui;

import com.talvitec.gui.verifier.Verification;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ProgressUpdateListener implements ActionListener {
    private Verification verification;

    public ProgressUpdateListener(Verification verification) {
        this.verification = verification;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        Verification.getProgressBar(verification).setValue(Verification.getCurrent(verification));
    }
}
