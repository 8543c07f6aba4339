package app.melmezo.ui;

import com.talvitec.gui.ViewOptions;

import java.awt.Graphics;
import java.util.Map;

import org.freehep.graphics2d.VectorGraphics;

/**
 * Subclass of {@link MapBasedView} that renders into the given vector graphics object.
 */
final class ExportView extends MapBasedView {
  private VectorGraphics graphics;

  ExportView(Map renderers, ViewOptions viewOptions, VectorGraphics graphics) {
    super(renderers, viewOptions);
    this.graphics = graphics;
  }

  public final Graphics getGraphics() {
    return this.graphics;
  }

  public final Enum kindOf(int index) {
    return super.getElementType(index);
  }
}
