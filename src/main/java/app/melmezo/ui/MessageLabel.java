/*
 * Lays out a message's text label. The label is centred on the text property's x and placed below
 * or above its parent Message by the property's own y. Changes to the label element's x and y go
 * to MessageLabelListener, which re-lays out the label. Changes to the text's "f" sub-property go
 * to the inherited textListener.
 */
package app.melmezo.ui;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.LscElement;
import com.talvitec.model.core2.lsc.Message;

public class MessageLabel extends TextElementMap {
  
  private EventListener listener;
  
  public MessageLabel(ViewOptions options, int preferredSize) {
    super(options, preferredSize, "#message", "message");
    listener = new MessageLabelListener(this);
  }

  @Override
  public final void addListeners(Element e) {
    super.addListeners(e);
    Element m = (Element) e.getPropertyValue(elementPropertyName);
    // Registers exactly the properties that removeListeners detaches, so the two must change
    // together.
    m.getProperty("x").addListener(listener);
    m.getProperty("y").addListener(listener);
    Property textProperty = m.getProperty(propertyName); // "message" of Message
    textProperty.getProperty("f").addListener(textListener); // f of Message.message
  }

  @Override
  public final void removeListeners(Element e) {
    super.removeListeners(e);
    Element m = (Element) e.getPropertyValue(elementPropertyName);
    m.getProperty("x").removeListener(listener);
    m.getProperty("y").removeListener(listener);
    Property textProperty = m.getProperty(propertyName);
    textProperty.getProperty("f").removeListener(textListener);
  }

  @Override
  public final int getLabelX(Element message) {
    Property prop = (Property) message;
    // The text width is measured in the label's current font.
    int mw = LscElement.getWidth(getLabel(prop), getFont(prop), null);
    int x = message.getX();
    // Half the width is subtracted to centre the text, e.g. x 100 with width 40 gives 80.
    return x - mw / 2;
  }

  @Override
  public final int getLabelY(Element message) {
    Message m = (Message) message.getParent();
    // The offset is relative to the parent Message, e.g. message y 50 and label y -10 give 40.
    return m.getY() + message.getY();
  }
}
