/*
 * Context menu for an update, built entirely by the shared base from its XML resource.
 */
package com.talvitec.gui.editor.lsc;

import com.talvitec.gui.editor.PopupMenuBase;
import com.talvitec.model.core2.Element;

import javax.swing.Action;

public class UpdatePopupMenu extends PopupMenuBase {
  public UpdatePopupMenu(Element anchor, Action edit, Action delete) {
    super("xml/UpdatePopupMenu.xml", anchor, edit, delete );
  }
}
