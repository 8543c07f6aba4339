/*
 * Canvas that lays out one template of a document and paints each element through the handler
 * mapped to its ElementType, while also serving as the coverage counter. setDocument detaches
 * every handler from the old document and attaches each to the new one; refresh rebuilds or
 * updates the element list and centres a drawing smaller than the viewport. The static export
 * methods build a throwaway view, lay the template out once to learn its preferred size, then
 * print it at that size. Coverage counts live in the element list's counts array, and the two
 * lists record a colour for each element that becomes covered.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Template;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JViewport;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;

/**
 * Template view that paints its elements through a map of per-kind handlers and keeps
 * coverage counts for locations and edges.
 */
public class MapBasedView extends ChartCanvas implements Constants, CoverageCounter {
  /**
   * Colours pushed as locations go from uncovered to covered; entries are taken off the end, so
   * the list works as a stack and is not keyed by location.
   */
  private ArrayList locationIndices = new ArrayList();
  /**
   * Same stack of colours, kept for edges.
   */
  private ArrayList edgeIndices = new ArrayList();

  /**
   * The renderer map is copied, so later changes to the caller's map don't reach this view.
   */
  public MapBasedView(Map renderers, ViewOptions viewOptions) {
    super(viewOptions);
    this.handlers = new HashMap(renderers);
    // One visibility flag per ElementType, indexed by ordinal; all start true, and only the label
    // kinds below then take their value from the view options.
    this.kindVisible = new boolean[ElementType.copyValues().length];
    Arrays.fill(this.kindVisible, true);

    this.setElementList(new DefaultElementList());
    this.setKindVisible(ElementType.SELECT.ordinal(), viewOptions.showSelectionLabels);
    this.setKindVisible(ElementType.GUARD.ordinal(), viewOptions.showGuardLabels);
    this.setKindVisible(ElementType.SYNC.ordinal(), viewOptions.showSyncLabels);
    this.setKindVisible(ElementType.ASSIGNMENT.ordinal(), viewOptions.showUpdateLabels);
    this.setKindVisible(ElementType.PROBABILITY.ordinal(), viewOptions.showProbabilityLabels);
    this.setKindVisible(ElementType.INVARIANT.ordinal(), viewOptions.showInvariantLabels);
    this.setKindVisible(ElementType.EXPONENTIALRATE.ordinal(), viewOptions.showExponentialRateLabels);
    this.setKindVisible(ElementType.COMMENTS.ordinal(), viewOptions.showCommentsLabels);
  }

  /**
   * Passing the current document again does nothing, so handlers are never attached twice.
   * Handlers detach before the field changes because detachDocument needs the old document, and
   * the template is dropped since it belonged to that document. Passing null only detaches.
   */
  public final void setDocument(Document document) {
    if (document != this.document) {
      if (this.document != null) {
        Iterator h = this.handlers.values().iterator();
        while (h.hasNext()) {
          ElementHandler elementHandler = (ElementHandler) h.next();
          elementHandler.detachDocument(this.document);
        }
      }
      this.document = document;
      this.template = null;
      if (this.document != null) {
        Iterator h = this.handlers.entrySet().iterator();
        while (h.hasNext()) {
          Map.Entry entry = (Map.Entry) h.next();
          ElementHandler elementHandler = (ElementHandler) entry.getValue();
          // Each handler learns the kind it draws from its map key.
          elementHandler.attachDocument(this,
              (ElementType) entry.getKey(), this.document);
        }
      }
      this.repaint();
    }
  }

  /**
   * onlyChangeProperty true keeps the current element list and lets the handlers update it in
   * place; false starts from an empty list so the handlers rebuild it.
   */
  protected final void refresh(boolean onlyChangeProperty) {
    if (!onlyChangeProperty) {
      this.setElementList(new DefaultElementList());
    }
    if (this.template != null) {
      this.applyHandlers(onlyChangeProperty);
      // When the visible extent, turned into model units by dividing by zoom, exceeds the drawing,
      // the origin moves back by half the surplus to centre it. Example: 800 px at zoom 2 is 400
      // units; with originX 0 and maxX 300 the surplus is 100, so originX becomes -50.
      if (this.getParent() instanceof JViewport) {
        Dimension extentSize = ((JViewport) this.getParent()).getExtentSize();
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
      // With no template the view falls back to a unit-sized extent at the origin.
      this.originX = this.originY = 0;
      this.maxX = this.maxY = 1.0;
    }
    this.revalidate();
    this.updateTransform();
    this.repaint();
  }

  /**
   * Default handler set: translated text labels for location and edge properties, plus shape
   * handlers for edges, locations, branch points and comments.
   */
  private static Map createRenderers(ViewOptions viewOptions, Translator translator) {
    Map renderers = new HashMap();
    renderers.put(ElementType.STATENAME,
        new TranslatedTextMap(viewOptions, 10, "#location", "name", translator));
    renderers.put(ElementType.INVARIANT,
        new TranslatedTextMap(viewOptions, 10, "#location", "invariant", translator));
    renderers.put(ElementType.EXPONENTIALRATE,
        new TranslatedTextMap(viewOptions, 10, "#location", "exponentialrate", translator));
    renderers.put(ElementType.SELECT,
        new TranslatedTextMap(viewOptions, 10, "#edge", "select", translator));
    renderers.put(ElementType.GUARD,
        new TranslatedTextMap(viewOptions, 10, "#edge", "guard", translator));
    renderers.put(ElementType.ASSIGNMENT,
        new TranslatedTextMap(viewOptions, 10, "#edge", "assignment", translator));
    renderers.put(ElementType.SYNC,
        new TranslatedTextMap(viewOptions, 10, "#edge", "synchronisation", translator));
    renderers.put(ElementType.PROBABILITY,
        new TranslatedTextMap(viewOptions, 10, "#edge", "probability", translator));
    renderers.put(ElementType.TRANSITION, new EmphasizedEdgeMap(8));

    renderers.put(ElementType.LOCATION, new CurrentLocationMap(10));
    renderers.put(ElementType.BRANCH_POINT, new BranchPointMap(12));
    renderers.put(ElementType.COMMENTS, new CommentsMap(viewOptions, 11));
    return renderers;
  }

  /**
   * Two passes: first the view is laid out against a vector graphics that writes to a
   * NullOutputStream, only to learn its preferred size; then a graphics of that size writes to the
   * stream and the view prints into it. The document is detached at the end, and the measured size
   * is returned.
   */
  public static Dimension exportTemplate(Template template, OutputStream stream,
      VectorGraphicsFactory factory, UserProperties properties, ViewOptions viewOptions,
      Translator translator, double zoom) {
    Map renderers = MapBasedView.createRenderers(viewOptions, translator);
    VectorGraphics graphics = factory.createGraphics(new NullOutputStream(),
        new Dimension(10, 10));
    MapBasedView view = new ExportView(renderers, viewOptions, graphics);
    graphics.startExport();
    view.setVisible(true);

    view.setZoom(zoom);
    view.setDocument(template.getDocument());
    view.setTemplate(template);
    graphics.endExport();

    Dimension dimension = view.getPreferredSize();
    graphics = factory.createGraphics(stream, dimension);
    // Properties are optional; when the encapsulation key is present they are first adjusted to
    // the measured size, then set on the graphics before export starts.
    if (properties != null) {
      if (properties.containsKey("Talvitec.Encapsulated")) {
        ExportTask.applyEncapsulation(properties, dimension);
      }
      graphics.setProperties(properties);
    }
    graphics.startExport();
    view.print(graphics);
    graphics.endExport();
    view.setDocument(null);
    return dimension;
  }

  /**
   * Same measure-then-print approach for raster output: a 10x10 image supplies graphics for
   * layout, then an ARGB image of the preferred size receives the print. Uses the global display
   * options rather than a parameter.
   */
  public static Image renderTemplateImage(Template template, Translator translator, double zoom) {
    Map renderers = MapBasedView.createRenderers(Main.displayOptions, translator);
    BufferedImage dummyImage = new BufferedImage(10, 10, BufferedImage.TYPE_BYTE_INDEXED);
    Graphics graphics = dummyImage.getGraphics();
    MapBasedView view;
    (view = new ImageView(renderers, Main.displayOptions, graphics)).setVisible(true);
    view.setZoom(zoom);
    view.setDocument(template.getDocument());
    view.setTemplate(template);

    Dimension dimension = view.getPreferredSize();
    BufferedImage image = new BufferedImage((int) dimension.getWidth(), (int) dimension
        .getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
    view.print(image.getGraphics());
    view.setDocument(null);
    return image;
  }

  /**
   * Zeroes every element's count, the shared visitedCount and both colour lists, so a later
   * adjustCount treats every element as uncovered.
   */
  public final void clearCounts() {
    ElementList layout = this.getElementList();
    for (int i = 0; i < layout.counts.length; i++) {
      layout.counts[i] = 0;
    }
    this.visitedCount = 0;
    this.locationIndices.clear();
    this.edgeIndices.clear();
  }

  /**
   * Clears the dirty flag set by beginBatch and then wipes all counts, so counts made during a
   * batch do not outlast it.
   */
  public final void endBatch() {
    this.dirty = false;
    this.clearCounts();
  }

  public final void beginBatch() {
    this.dirty = true;
  }

  /**
   * Elements whose kind is hidden are skipped; visible ones are drawn by the handler mapped to
   * their kind.
   */
  protected final void paintElement(int index, Graphics2D graphics) {
    ElementType type = getElementType(index);
    if (this.kindVisible[type.ordinal()]) {
      ElementHandler handler = (ElementHandler) this.handlers.get(type);
      handler.paint(this.getElementList(), index, graphics);
    }
  }

  public final ElementType getElementType(int index) {
    return (ElementType) this.getElementList().kindAt(index);
  }

  /**
   * For a location or edge, a positive delta pushes the colour when the element's coverage is
   * still zero, and any other delta pops the last colour when coverage would fall to zero or
   * below; e.g. coverage 2 with delta -2 gives 2 <= 2, so one colour is popped. Branch points only
   * have their count changed.
   */
  public final void adjustCount(Node node, int delta, int color) {
    int index = -1;
    if (node instanceof Location) {
      index = this.getElementList().indexOf(node, ElementType.LOCATION);
      if (delta > 0) {
        if (this.getElementList().getPartCoverage(index) == 0) {
          this.locationIndices.add(Integer.valueOf(color));
        }
      } else if (this.getElementList().getPartCoverage(index) <= -delta) {
        locationIndices.remove(locationIndices.size() - 1);
      }
    } else if (node instanceof Edge) {
      index = this.getElementList().indexOf(node, ElementType.TRANSITION);
      if (delta > 0) {
        if (this.getElementList().getPartCoverage(index) == 0) {
          this.edgeIndices.add(Integer.valueOf(color));
        }
      } else if (this.getElementList().getPartCoverage(index) <= -delta) {
        edgeIndices.remove(edgeIndices.size() - 1);
      }
    } else if (node instanceof BranchPoint) {
      index = this.getElementList().indexOf(node, ElementType.BRANCH_POINT);
    }
    // Only this element is redrawn by repaintElement, and then the whole view is repainted.
    this.getElementList().counts[index] += delta;
    this.repaintElement(index);
    this.repaint();
  }

  /**
   * Uses the same counts array but shifts delta left by 16 bits, so it adds into the bits above
   * the lowest 16: delta 3 adds 196608. Nodes other than locations and edges are ignored, the
   * colour lists are untouched, and there is no full repaint.
   */
  public final void adjustCountShifted(Node node, int delta) {
    ElementType type;
    if (node instanceof Location) {
      type = ElementType.LOCATION;
    } else if (node instanceof Edge) {
      type = ElementType.TRANSITION;
    } else {
      return;
    }
    int index = this.getElementList().indexOf(node, type);
    this.getElementList().counts[index] += (delta << 16);
    this.repaintElement(index);
  }

  public final ArrayList getLocationIndices() {
    return locationIndices;
  }

  public final ArrayList getEdgeIndices() {
    return edgeIndices;
  }

  /**
   * Reuses the shared visitedCount, which clearCounts and countEdges also reset, so these calls
   * must not interleave. It needs a template to be set, zeroes the counter, lets a LocationCounter
   * increment it over the template and returns the total.
   */
  public final int countLocations() {
    this.visitedCount = 0;
    this.template.acceptSafe(new LocationCounter(this));
    return this.visitedCount;
  }

  /**
   * Same counting scheme as countLocations, with an EdgeCounter.
   */
  public final int countEdges() {
    this.visitedCount = 0;
    this.template.acceptSafe(new EdgeCounter(this));
    return this.visitedCount;
  }

  /**
   * Editable when the element is a location, an edge, or any Property, whatever its kind.
   */
  public final boolean canEdit(int index) {
    ElementType type;
    return ((type = this.getElementType(index)) == ElementType.LOCATION
        || type == ElementType.TRANSITION || this.getElement(index) instanceof Property);
  }

  /**
   * The argument here is a kind ordinal, not an element index: getKind(0) yields LOCATION.
   */
  public final Enum getKind(int index) {
    return ElementType.copyValues()[index];
  }

  /**
   * Overridable; the export and image subclasses return the same element kind.
   */
  public Enum kindOf(int index) {
    return this.getElementType(index);
  }
}
