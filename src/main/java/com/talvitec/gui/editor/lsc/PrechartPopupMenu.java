/*
 * Context menu for a prechart, built entirely by the shared base from its XML resource.
 */
package com.talvitec.gui.editor.lsc;

import com.talvitec.gui.editor.PopupMenuBase;
import com.talvitec.model.core2.Element;

import javax.swing.Action;

public class PrechartPopupMenu extends PopupMenuBase {
  public PrechartPopupMenu(Element anchor, Action edit, Action delete) {
    super("xml/PrechartPopupMenu.xml", anchor, edit, delete );
  }
}
