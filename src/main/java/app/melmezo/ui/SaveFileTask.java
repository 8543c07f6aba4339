/*
 * Engine task that saves a document to a file. It calls SystemInspector.saveDocumentToFileFor with
 * the inspector, file and document captured at construction.
 */
package app.melmezo.ui;

import com.talvitec.engine.Engine;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

import java.io.File;

public final class SaveFileTask extends EngineTask {

  private File file;

  private Document document;

  /** System Inspector. */
  private SystemInspector inspector;

  public SaveFileTask(SystemInspector inspector, File file, Document doc) {
    this.inspector = inspector;
    this.file = file;
    this.document = doc;
  }

  public final void run(Engine engine) {
    SystemInspector.saveDocumentToFileFor(this.inspector, this.file, this.document);
  }
}
