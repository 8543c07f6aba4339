/*
 * Sets the inspector's window title from the new value of a watched property, with fallbacks when
 * that value is null or empty.
 */
package app.melmezo.ui;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

/**
 * Keeps the inspector window title in sync with the observed property value.
 */
public final class NameListener extends AbstractEventListener {
  private SystemInspector inspector;

  public NameListener(SystemInspector inspector) {
    super();
    this.inspector = inspector;
  }

  public final void propertyChanged(Property property, String attribute, Object oldValue,
      Object newValue) {
    String windowTitle = (String) newValue;
    // On macOS the bare name is used, or "Untitled" when empty; elsewhere a name "Model" becomes
    // "Model - TALVITEC" and an empty one just "TALVITEC".
    if (XmlUiBuilder.isMacOSX()) {
      if ((windowTitle == null) || (windowTitle.length() == 0)) {
        windowTitle = "Untitled";
      }
    } else {
      if ((windowTitle != null) && (windowTitle.length() > 0)) {
        windowTitle = windowTitle + " - TALVITEC";
      } else {
        windowTitle = "TALVITEC";
      }
    }
    inspector.setTitle(windowTitle);
  }
}
