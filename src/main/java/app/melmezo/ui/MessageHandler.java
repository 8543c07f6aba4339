/*
 * Message renderer that draws an entry with an empty element slot in the emphasis colour, and
 * otherwise defers to MessageRenderer's colour choice.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;

import java.awt.Color;

// Renderer class for lsc messages
public final class MessageHandler extends MessageRenderer {
 private Element element = null;
 
 public MessageHandler(int preferredSize, LscElementType messageType) {
   super(8, messageType);
 }
 
 @Override
 public final Color getColor(ElementList el, int i, Color defaultColor) {
   // A null entry returns EMPH_COL before the superclass looks for a colour property.
   if (el.elements[i] == null)
     return EMPH_COL;
   return super.getColor(el, i, defaultColor);
 }
}
