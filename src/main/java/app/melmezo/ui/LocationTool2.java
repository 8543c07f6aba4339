package app.melmezo.ui;

import com.talvitec.model.core2.Element;

import java.awt.Color;

/**
 * Location map that emphasises one selected location.
 */
public final class LocationTool2 extends LocationStateMap {

  private Element selectedElement = null;

  public LocationTool2(int modifiers) {
    super(10, null, null, null, null);
  }

  protected final Color colorOf(ElementList elements, int index, Color color) {
    if (elements.elements[index] == this.selectedElement) {
      return EMPH_COL;
    }
    return super.colorOf(elements, index, color);
  }

  private void refreshSelection() {
    if (this.selectedElement != null) {
      ElementList elements = this.listOf(this.selectedElement);
      if (elements != null) {
        int index = elements.indexOf(this.selectedElement, viewOptions);
        this.canvas.repaintElement(index);
      }
    }
  }

  public final void setSelected(Element target) {
    if (this.selectedElement != target) {
      refreshSelection();
      this.selectedElement = target;
      refreshSelection();
    }
  }
}
