/*
 * Prepares the verification's progress display for loading a trace. It sets the progress bar
 * maximum to the given count and shows the loading note.
 */
package app.melmezo.ui;

import com.talvitec.gui.verifier.Verification;

public final class LoadingProgressTask implements Runnable {
    private Verification verification;
    private int progressMax;

    public LoadingProgressTask(Verification verification,int progressMax) {
        this.verification = verification;
        this.progressMax = progressMax;
    }

    @Override
    public final void run() {
    	Verification.getProgressBar(verification).setMaximum(progressMax);
        Verification.getNoteLabel(verification).setText(Verification.getLocaleBundle().getString("v_loadingTrace"));
    }
}
