/*
 * Concrete MessageLabel for message texts, built with a fixed size argument.
 */
package app.melmezo.ui;

import com.talvitec.gui.ViewOptions;

public final class MessageLabelHandler extends MessageLabel {
   
  public MessageLabelHandler(ViewOptions options, int preferredSize) {
    super(options, 8);
  }
}
