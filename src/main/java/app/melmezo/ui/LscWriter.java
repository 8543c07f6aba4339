package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.ViewWorkAround;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;

/**
 * LSC chart view that paints its elements through a map of per-kind handlers, and exports LSC
 * templates as vector graphics or images.
 */
public class LscWriter extends ChartCanvas implements ViewWorkAround {

  public LscWriter(Map renderers, ViewOptions viewOptions) {
    super(viewOptions);
    this.handlers = new HashMap(renderers);
    this.kindVisible = new boolean[LscElementType.allTypes().length];
    Arrays.fill(this.kindVisible, true);
    this.setElementList(new EnumLookupTable());
  }

  protected final ElementList newElementList() {
    return new EnumLookupTable();
  }

  protected final void paintElement(int index, Graphics2D graphics) {
    Enum kind = this.layout.kindAt(index);
    if (this.kindVisible[kind.ordinal()]) {
      ((ElementHandler) this.handlers.get(kind)).paint(this.layout, index, graphics);
    }
  }

  public final Enum getKind(int index) {
    return LscElementType.allTypes()[index];
  }

  /**
   * Precharts and cuts have no edit dialog.
   */
  public final boolean canEdit(int index) {
    Enum kind = kindOf(index);
    return kind != LscElementType.PRECHART && kind != LscElementType.CUT;
  }

  private static Map createRenderers(ViewOptions viewOptions) {
    Map renderers = new HashMap();
    renderers.put(LscElementType.INSTANCE, new InstanceRenderer(12));
    renderers.put(LscElementType.MESSAGE, new MessageRenderer(8, LscElementType.MESSAGELABEL));
    renderers.put(LscElementType.MESSAGELABEL, new MessageLabel(viewOptions, 8));
    renderers.put(LscElementType.UPDATE, new UpdateRenderer(10));
    renderers.put(LscElementType.CONDITION, new ConditionRenderer(11));
    renderers.put(LscElementType.PRECHART, new PrechartHandler(14));
    return renderers;
  }

  public static Dimension exportTemplate(LscTemplate template, OutputStream stream,
      VectorGraphicsFactory factory, UserProperties properties, double zoom) {
    // A first pass on a throw-away generator lays the chart out and gives its size.
    VectorGraphics graphics = factory.createGraphics(new ConsoleOutputStream(), new Dimension(10, 10));
    LscWriter view = new GraphicsView(createRenderers(Main.editorOptions), Main.editorOptions, graphics);
    return ChartCanvas.printTemplate(view, graphics, template, stream, factory, properties, zoom);
  }

  public static Image renderImage(LscTemplate template, double zoom) {
    BufferedImage dummyImage = new BufferedImage(10, 10, BufferedImage.TYPE_BYTE_INDEXED);
    return ChartCanvas.paintTemplate(new GraphicsView(createRenderers(Main.displayOptions), Main.displayOptions,
        dummyImage.getGraphics()), template, zoom);
  }

  /**
   * Off-screen view that measures and draws with the given graphics.
   */
  private static final class GraphicsView extends LscWriter {
    private final Graphics graphics;

    GraphicsView(Map renderers, ViewOptions viewOptions, Graphics graphics) {
      super(renderers, viewOptions);
      this.graphics = graphics;
    }

    public final Graphics getGraphics() {
      return this.graphics;
    }
  }
}
