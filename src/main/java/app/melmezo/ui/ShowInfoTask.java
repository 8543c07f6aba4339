/*
 * Shows the stored message in a new MessageDialog parented to the verification's inspector. A
 * fresh dialog is created on every run.
 */
package app.melmezo.ui;

import com.talvitec.gui.verifier.Verification;

public final class ShowInfoTask implements Runnable {
    private Verification verification;
    private String       message;

    public ShowInfoTask(Verification verification, String message) {
        this.verification = verification;
        this.message = message;
    }

    @Override
    public final void run() {
        MessageDialog dialog = new MessageDialog(verification.inspector);
        dialog.handle(message);
    }
}
