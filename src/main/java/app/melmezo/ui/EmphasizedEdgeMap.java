/*
 * Colours the entries of a set of chosen elements with the emphasis colour and leaves all others
 * to the inherited colouring, so several edges can stand out at once. setCurrent adds an element
 * and repaints the set, and clearCurrent repaints it and then empties it.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;

import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Transition map in which several edges can be selected at once.
 */
public final class EmphasizedEdgeMap extends TransitionStateMap
{
  private Set selectedElements = new HashSet();

  public EmphasizedEdgeMap(int modifiers) {
    super(8, null, null, null, null, null, null, null);
  }

  public final boolean isSelected(Element element) {
    return this.selectedElements.contains(element);
  }

  @Override
  protected final Color getColor(ElementList elements, int index, Color color) {
    if (isSelected((Element) elements.elements[index])) {
      return EMPH_COL;
    }
    return super.getColor(elements, index, color);
  }

  private void refreshSelected() {
    Iterator e = this.selectedElements.iterator();
    while (e.hasNext()) {
      Element element = (Element) e.next();
      DefaultElementList elements;
      // An element with no element list is skipped.
      if ((elements = (DefaultElementList) this.getElementList(element)) != null)
      {
        int index = elements.indexOf(element, kind);
        this.canvas.repaintElement(index);
      }
    }
  }

  public final void setCurrent(Element target) {
    this.selectedElements.add(target);
    this.refreshSelected();
  }

  public final void clearCurrent() {
    // Repaints first, because once the set is cleared refreshSelected would find no entries to
    // redraw.
    this.refreshSelected();
    this.selectedElements.clear();
  }
}
