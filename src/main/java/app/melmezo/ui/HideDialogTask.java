/*
 * Hides the verification's dialog after a short pause, if a dialog exists.
 */
package app.melmezo.ui;

import com.talvitec.gui.verifier.Verification;

public final class HideDialogTask implements Runnable {
    private Verification verification;

    public HideDialogTask(Verification verification) {
        this.verification = verification;
    }

    @Override
    public final void run() {
        try {
            // Waits 100 ms before hiding. An interruption is rethrown as a RuntimeException and
            // the dialog stays visible.
            Thread.sleep(100L);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
        if (verification.dialog != null) verification.dialog.setVisible(false);
    }
}
