/*
 * Holds an integer and passes it to Verification.startProperty when run, so the call can be
 * scheduled as a Runnable.
 */
package app.melmezo.ui;

import com.talvitec.gui.verifier.Verification;

public final class StartPropertyTask implements Runnable {
    private int               value;
    private Verification      verification;

    public StartPropertyTask(Verification verification, int value) {
        this.verification = verification;
        this.value = value;
    }

    @Override
    public final void run() {
        Verification.startProperty(verification, value);
    }
}
