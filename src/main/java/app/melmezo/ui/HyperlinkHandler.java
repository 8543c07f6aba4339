package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;

import java.awt.Cursor;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens activated links in the browser and shows a hand cursor over links.
 */
public final class HyperlinkHandler implements HyperlinkListener {

  /**
   * Cursor restored when the pointer leaves a link.
   */
  private Cursor normalCursor,

  /**
   * Cursor shown over a link.
   */
  handCursor;

  /**
   * Desktop used to open links.
   */
  private Desktop desktop;

  /**
   * Pane containing the links.
   */
  private JEditorPane pane;

  /**
   * a SystemInspector object.
   */
  private SystemInspector inspector;

  /**
   * Constructor for HyperlinkHandler.
   * 
   * @param si a SystemInspector object.
   * @param desk a Desktop object.
   * @param editorPane a JEditorPane object.
   */
  public HyperlinkHandler(SystemInspector si, Desktop desk, JEditorPane editorPane) {
    this.inspector = si;
    this.desktop = desk;
    this.pane = editorPane;
    // The default cursor is used until the first ENTERED event records the real one.
    this.normalCursor = Cursor.getDefaultCursor();
    this.handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
  }

  @Override
  public final void hyperlinkUpdate(HyperlinkEvent event) {

    HyperlinkEvent.EventType type = event.getEventType();

    if (type == HyperlinkEvent.EventType.ACTIVATED) {

      try {
        // Failures to browse are ignored, and the link simply does not open.
        this.desktop.browse(event.getURL().toURI());
      } catch (URISyntaxException e) {
        return;
      } catch (IOException e) {
        return;
      }

    } else if (type == HyperlinkEvent.EventType.ENTERED) {

      // The cursor is remembered on entry so EXITED restores it rather than a fixed default.
      this.normalCursor = this.pane.getCursor();
      this.pane.setCursor(this.handCursor);

    } else if (type == HyperlinkEvent.EventType.EXITED) {
      this.pane.setCursor(this.normalCursor);
    }
  }
}
