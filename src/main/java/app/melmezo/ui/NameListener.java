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
    String window_title = (String) newValue;
    if (XmlUiBuilder.isMacOSX()) {
      if ((window_title == null) || (window_title.length() == 0)) {
        window_title = "Untitled";
      }
    } else {
      if ((window_title != null) && (window_title.length() > 0)) {
        window_title = window_title + " - TALVITEC";
      } else {
        window_title = "TALVITEC";
      }
    }
    inspector.setTitle(window_title);
  }
}
