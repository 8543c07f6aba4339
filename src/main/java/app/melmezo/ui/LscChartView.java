/*
 * Shows an LSC template's elements by handing each element kind to an ElementHandler from a map
 * keyed by LscElementType. setDocument detaches every handler from the old document and attaches
 * it, with its kind, to the new one. refresh rebuilds the element list, runs the handlers and
 * centres a small chart in its viewport. paintElement routes each visible element to its kind's
 * handler. The static export methods lay the chart out in an off-screen GraphicsView, take its
 * preferred size, print it, then detach by setting the document to null.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.Document;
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
import java.util.Iterator;
import java.util.Map;

import javax.swing.JViewport;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;

/**
 * LSC chart view that paints its elements through a map of per-kind handlers, and exports LSC
 * templates as vector graphics or images.
 */
public class LscChartView extends ChartCanvas implements ViewWorkAround {

  /**
   * The renderer map is copied into handlers, so later changes to the caller's map do not reach
   * this view; every kind starts visible.
   */
  public LscChartView(Map renderers, ViewOptions viewOptions) {
    super(viewOptions);
    this.handlers = new HashMap(renderers);
    this.kindVisible = new boolean[LscElementType.allTypes().length];
    Arrays.fill(this.kindVisible, true);
    this.setElementList(new LscElementList());
  }

  /**
   * Work happens only for a different document; the template is reset to null, so callers set it
   * after the document, as the export methods do.
   */
  public final void setDocument(Document document) {
    if (document != this.document) {
      if (this.document != null) {
        Iterator h = this.handlers.values().iterator();
        while (h.hasNext()) {
          ((ElementHandler) h.next()).detachDocument(this.document);
        }
      }
      this.document = document;
      this.template = null;
      if (this.document != null) {
        Iterator h = this.handlers.entrySet().iterator();
        while (h.hasNext()) {
          Map.Entry entry = (Map.Entry) h.next();
          ((ElementHandler) entry.getValue()).attachDocument(this, (Enum) entry.getKey(), this.document);
        }
      }
      this.repaint();
    }
  }

  /**
   * False rebuilds the element list from scratch before the handlers refill it; true keeps the
   * existing list and passes the flag on to applyHandlers.
   */
  protected final void refresh(boolean onlyChangeProperty) {
    if (!onlyChangeProperty) {
      this.setElementList(new LscElementList());
    }
    if (this.template != null) {
      this.applyHandlers(onlyChangeProperty);
      if (this.getParent() instanceof JViewport) {
        // Centres a chart smaller than the viewport, as MapBasedView does.
        Dimension extentSize = ((JViewport) this.getParent()).getExtentSize();
        // The extent is turned into model units: an 800-pixel viewport at zoom 2 covers 400 units,
        // so for a chart 300 units wide originX moves 50 left and the chart sits centred.
        double extentWidth = ((double) extentSize.width) / this.zoom;
        double extentHeight = ((double) extentSize.height) / this.zoom;
        if (extentWidth > this.maxX - this.originX) {
          this.originX -= (extentWidth - (this.maxX - this.originX)) / 2.0;
        }
        if (extentHeight > this.maxY - this.originY) {
          this.originY -= (extentHeight - (this.maxY - this.originY)) / 2.0;
        }
      }
    } else {
      // Without a template the view falls back to a unit-sized area at the origin.
      this.originX = this.originY = 0;
      this.maxX = this.maxY = 1.0;
    }
    // Layout, transform and painting are redone after the origin and bounds change, so they use
    // the new values.
    this.revalidate();
    this.updateTransform();
    this.repaint();
  }

  /**
   * The element list derives the kind from the element's code; hidden kinds are skipped before the
   * handler lookup.
   */
  protected final void paintElement(int index, Graphics2D graphics) {
    Enum kind = this.layout.kindAt(index);
    if (this.kindVisible[kind.ordinal()]) {
      ((ElementHandler) this.handlers.get(kind)).paint(this.layout, index, graphics);
    }
  }

  public final Enum getKind(int index) {
    // Maps a position in LscElementType order to its constant, so 0 gives INSTANCE and 6 gives
    // CUT.
    return LscElementType.allTypes()[index];
  }

  /**
   * Precharts and cuts have no edit dialog.
   */
  public final boolean canEdit(int index) {
    Enum kind = kindOf(index);
    return kind != LscElementType.PRECHART && kind != LscElementType.CUT;
  }

  /**
   * Each call builds fresh handler instances, one per kind except CUT, which gets no entry.
   */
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
    VectorGraphics graphics = factory.createGraphics(new NullOutputStream(), new Dimension(10, 10));
    LscChartView view = new GraphicsView(createRenderers(Main.editorOptions), Main.editorOptions, graphics);
    graphics.startExport();
    view.setVisible(true);
    view.setZoom(zoom);
    view.setDocument(template.getDocument());
    view.setTemplate(template);
    // Ending the throw-away export discards its output; only the layout it caused is kept.
    graphics.endExport();

    // The preferred size after layout becomes the size of the real generator.
    Dimension dimension = view.getPreferredSize();
    graphics = factory.createGraphics(stream, dimension);
    if (properties != null) {
      // The encapsulation step gets the measured size when that key is present.
      if (properties.containsKey("Talvitec.Encapsulated")) {
        ExportTask.applyEncapsulation(properties, dimension);
      }
      graphics.setProperties(properties);
    }
    graphics.startExport();
    view.print(graphics);
    graphics.endExport();
    // Setting the document to null detaches every handler from the template's document.
    view.setDocument(null);
    return dimension;
  }

  public static Image renderImage(LscTemplate template, double zoom) {
    // The 10 by 10 image only supplies a graphics for layout; the real image is sized afterwards.
    BufferedImage dummyImage = new BufferedImage(10, 10, BufferedImage.TYPE_BYTE_INDEXED);
    LscChartView view = new GraphicsView(createRenderers(Main.displayOptions), Main.displayOptions, dummyImage.getGraphics());
    view.setVisible(true);
    view.setZoom(zoom);
    view.setDocument(template.getDocument());
    view.setTemplate(template);

    Dimension dimension = view.getPreferredSize();
    // The ARGB image starts fully transparent, and print draws the chart onto it.
    BufferedImage image = new BufferedImage(dimension.width, dimension.height, BufferedImage.TYPE_INT_ARGB_PRE);
    view.print(image.getGraphics());
    view.setDocument(null);
    return image;
  }

  /**
   * Off-screen view that measures and draws with the given graphics.
   */
  private static final class GraphicsView extends LscChartView {
    /**
     * Returned by getGraphics, so code in the view that asks for graphics gets the export
     * generator or dummy image graphics.
     */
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
