/*
 * Update renderer that draws an entry with an empty element slot in the emphasis colour.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;

import java.awt.Color;

public final class UpdateHandler extends UpdateRenderer {
 private Element element = null;
 
 public UpdateHandler(int preferredSize) {
   super(10);
 }
 
 @Override
 public final Color getColor(ElementList el, int i, Color defaultColor) {
   // A null slot gets EMPH_COL; other entries go to the superclass's colour logic.
   if (el.elements[i] == null)
     return EMPH_COL;
   return super.getColor(el, i, defaultColor);
 }
}
