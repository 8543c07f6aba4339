/*
 * Editor view of an LSC chart that answers tooltip requests by hit-testing the mouse point and
 * describing the element found.
 */
package app.melmezo.ui;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Map;

/**
 * LSC editor view whose tooltip describes the element under the mouse.
 */
public final class LscView extends LscChartView {
  private EditorPanel editor;

  public LscView(EditorPanel editor, Map renderers, ViewOptions options) {
    super(renderers, options);
    this.editor = editor;
  }

  @Override
  public final String getToolTipText(MouseEvent event) {
    // The mouse point is converted to model coordinates before the hit test.
    Point2D point = editor.toModel(event.getPoint());
    int i = findElementAt(point.getX(), point.getY());
    // Null tells Swing to show no tooltip over empty space.
    if (i == -1) {
      return null;
    }
    return editor.toolTipGen.getTooltip((Element) getElement(i), null);
  }
}
