/*
 * Engine task that, when the engine runs it, passes the stored inspector and document to the
 * static inspect method; the engine argument itself is not used.
 */
package app.melmezo.ui;

import com.talvitec.engine.Engine;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

public final class InspectTask extends EngineTask
{
	private Document document;
	private SystemInspector inspector;

	public InspectTask(SystemInspector inspector, Document document)
	{
		super();

		this.inspector = inspector;
		this.document = document;
	}

	public final void run(Engine engine)
	{
		SystemInspector.inspect(inspector, document);
	}
}
