/*
 * Runnable that publishes a finished document check: it stores the problem list, and when a system
 * was produced it installs that system, records the document's version and refreshes the verifier.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.system.TalvitecSystem;

import java.util.ArrayList;

public final class SyntaxCheckTask implements Runnable {

    private ArrayList errors;
    private TalvitecSystem system;
    private Document document;

    private SystemInspector inspector;

    public SyntaxCheckTask(SystemInspector i, ArrayList msgs, TalvitecSystem sys, Document doc) {
        inspector = i;
        errors = msgs;
        system = sys;
        document = doc;
    }

    @Override
    public final void run() {
        // update problems
        SystemInspector.getProblemRepo(inspector).set(errors);

        // no system means the document could not be checked
        if (system == null) {
            // The problems were already published above, so they stay visible even on this early
            // return.
            Main.infoError.handle(SystemInspector.getResourceBundle().getString("si_syntaxErrorsMessage"));
            return;
        }

        SystemInspector.getSystem(inspector).set(system);
        // The version comes from the document passed in, not from the new system.
        SystemInspector.setEngineVersion(inspector, document.getVersion());

        // This runs last, so the verifier sees the system that was just set.
        SystemInspector.getVerifier(inspector).refresh();
    }
}
