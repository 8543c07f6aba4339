/*
 * Runnable that installs a given system in the inspector and sets the engine version from that
 * system's own document, so the system must not be null.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.system.TalvitecSystem;

public final class SystemUpdateTask implements Runnable {

    private TalvitecSystem system;

    private SystemInspector inspector;

    public SystemUpdateTask(SystemInspector i, TalvitecSystem sys) {
        inspector = i;
        system = sys;
    }

    @Override
    public final void run() {
        SystemInspector.getSystem(inspector).set(system);
        SystemInspector.setEngineVersion(inspector, system.getDocument().getVersion());
    }
}
