/*
 * Builds the HTML tooltip for an element. When the element carries a non-empty "errors" list, the
 * tooltip shows only those messages, one per line, and the element itself is not visited.
 * Otherwise a TooltipVisitor renders the element; any exception it throws is printed, and whatever
 * text was built before the exception is still used.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Element;

import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Get the tool tip for an {@link Element}.
 *
 */
public class ElementDescriber {
  static ResourceBundle bundle;

  static {
    bundle = ResourceBundle.getBundle("locale.Editor");
  }

  public final String getTooltip(Element element, String diagnosticMessage) {
    TooltipVisitor tooltip = new TooltipVisitor(this, diagnosticMessage);
    
    ArrayList errors = (ArrayList)element.getPropertyValue("errors");
    if(errors != null && errors.size() > 0) {
      assert errors.size() > 0;

      tooltip.markParagraphBreak();
      tooltip.appendEscaped(((HighlightRange)errors.get(0)).getMessage());
      for(int i=1; i<errors.size(); i++) {
        tooltip.buffer.append("<br>");
        tooltip.appendEscaped(((HighlightRange)errors.get(i)).getMessage());
      }
    } else{
      try {
        element.accept(tooltip);
      }catch(Exception e) {
        e.printStackTrace(System.err);
      }
    }
    
    // Elements that produce no text, such as branch points, nails and queries, get null instead of
    // an empty html wrapper.
    if(tooltip.buffer.length() == 0) return null; 
    else return "<html>" + tooltip.toString() + "</html>";
  }
}
