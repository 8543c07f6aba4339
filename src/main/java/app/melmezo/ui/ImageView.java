package app.melmezo.ui;

import com.talvitec.gui.ViewOptions;

import java.awt.Graphics;
import java.util.Map;

/**
 * Subclass of {@link MapBasedView} that renders into the given graphics object.
 */
final class ImageView extends MapBasedView {
  private Graphics graphics;

  ImageView(Map renderers, ViewOptions viewOptions, Graphics graphics) {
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
