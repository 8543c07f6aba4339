/*
 * Condition renderer that draws an entry with an empty element slot in the emphasis colour.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;

import java.awt.Color;

public final class ConditionHandler extends ConditionRenderer {
 private Element element = null;
 
 public ConditionHandler(int preferredSize) {
   super(preferredSize);
 }
 
 @Override
 public final Color getColor(ElementList el, int i, Color defaultColor) {
   // An empty slot has no own colour, so it falls back to EMPH_COL; other entries use the
   // superclass colour.
   if (el.elements[i] == null)
     return EMPH_COL;
   return super.getColor(el, i, defaultColor);
 }
}
