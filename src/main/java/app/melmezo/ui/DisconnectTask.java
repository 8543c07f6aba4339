/*
 * Runnable that disconnects the inspector's engine and then submits its document, reaching the
 * inspector through the owning DisconnectAction.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

final class DisconnectTask implements Runnable {

    private DisconnectAction owner;

    DisconnectTask(DisconnectAction action) {
        owner = action;
    }

    @Override
    public final void run() {
        SystemInspector.getEngine(owner.inspector).disconnect();
        SystemInspector.submitDocumentStatic(owner.inspector);
    }
}
