/*
 * Location map that paints one chosen element in the emphasis colour and all others with the
 * inherited colour. setCurrent repaints both the old and the new selection.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;

import java.awt.Color;

/**
 * Location map that emphasises one selected location.
 */
public final class CurrentLocationMap extends LocationStateMap {

  private Element selectedElement = null;

  public CurrentLocationMap(int layer) {
    super(layer, null, null, null, null);
  }

  @Override
  protected final Color getColor(ElementList elements, int index, Color color) {
    if (elements.elements[index] == this.selectedElement) {
      return EMPH_COL;
    }
    return super.getColor(elements, index, color);
  }

  private void refreshSelection() {
    if (this.selectedElement != null) {
      ElementList elements = this.getElementList(this.selectedElement);
      if (elements != null) {
        int index = elements.indexOf(this.selectedElement, kind);
        this.canvas.repaintElement(index);
      }
    }
  }

  public final void setCurrent(Element target) {
    if (this.selectedElement != target) {
      // Repainting before and after the swap redraws the old element plainly and the new one
      // emphasised. Setting the same target again does nothing.
      refreshSelection();
      this.selectedElement = target;
      refreshSelection();
    }
  }
}
