/*
 * Context menu for an instance, built entirely by the shared base from its XML resource.
 */
package com.talvitec.gui.editor.lsc;

import com.talvitec.gui.editor.PopupMenuBase;
import com.talvitec.model.core2.Element;

import javax.swing.Action;

public class InstancePopupMenu extends PopupMenuBase {
  public InstancePopupMenu(Element anchor, Action edit, Action delete) {
    super("xml/InstancePopupMenu.xml", anchor, edit, delete);
  }
}
