/*
 * Instance renderer that draws an entry with an empty element slot in the emphasis colour.
 */
package app.melmezo.ui;

import java.awt.Color;

public final class InstanceHandler extends InstanceRenderer {

  public InstanceHandler(int layer) {
    super(layer);
  }

  @Override
  public final Color getColor(ElementList el, int i, Color defaultColor) {
    if (el.elements[i] == null)
      return EMPH_COL;
    return super.getColor(el, i, defaultColor);
  }
}
