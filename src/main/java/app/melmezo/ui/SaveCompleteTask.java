package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

import java.io.File;

/**
 * Stores the file and the document and query list versions in the inspector while it still shows
 * the document that was saved (not after New or Open), and shows the warning message unless it is
 * suppressed.
 */
public final class SaveCompleteTask implements Runnable {
  private File file;
  private Document document;
  private boolean suppressWarning;
  private String warningMessage;
  private SystemInspector inspector;
  private Document shown;

  public SaveCompleteTask(SystemInspector inspector, File file,
      Document document, boolean suppressWarning, String warningMessage) {
    this.inspector = inspector;
    this.file = file;
    this.document = document;
    this.suppressWarning = suppressWarning;
    this.warningMessage = warningMessage;
    this.shown = SystemInspector.getDocument(inspector);
  }

  public final void run() {
    if (SystemInspector.getDocument(inspector) == this.shown) {
      SystemInspector.setCurrentFileFor(inspector, this.file);
      SystemInspector.setFileDocumentVersion(inspector, this.document.getVersion());
      SystemInspector.setFileQueryListVersion(inspector, this.document.getQueryList().getVersion());
    }
    if (!this.suppressWarning) {
      Main.warning.handle(this.warningMessage);
    }
  }
}
