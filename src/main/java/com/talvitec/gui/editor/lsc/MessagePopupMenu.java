/*
 * Context menu for a message, built entirely by the shared base from its XML resource.
 */
package com.talvitec.gui.editor.lsc;

import com.talvitec.gui.editor.PopupMenuBase;
import com.talvitec.model.core2.Element;

import javax.swing.Action;

public class MessagePopupMenu extends PopupMenuBase {
  public MessagePopupMenu(Element anchor, Action edit, Action delete) {
    super("xml/MessagePopupMenu.xml", anchor, edit, delete);
  }
}
