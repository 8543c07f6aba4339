/*
 * Re-lays out a MessageLabel whenever one of the x or y properties it listens on changes.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class MessageLabelListener extends AbstractEventListener { // listener of Message.message.label
  private MessageLabel label;

  MessageLabelListener(MessageLabel messageLabel) {
    label = messageLabel;
  }

  public final void propertyChanged(Property p, String pn, Object o, Object n) {
    // p is an x or y property, so its parent is the message element whose "message" property the
    // label draws.
    label.refresh(p.getParent().getProperty("message"));
  }
}
