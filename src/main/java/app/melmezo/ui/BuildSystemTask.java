/*
 * Engine task that asks the inspector to build a system from the document captured at
 * construction. The engine passed to run is not used.
 */
package app.melmezo.ui;

import com.talvitec.engine.Engine;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

public final class BuildSystemTask extends EngineTask {

    private Document document;

    private SystemInspector inspector;

    public BuildSystemTask(SystemInspector i, Document doc) {
        inspector = i;
        document = doc;
    }

    /**
     * Builds the system from the document given at construction.
     */
    public final void run(final Engine e) {
        inspector.buildSystem(document);
    }
}
