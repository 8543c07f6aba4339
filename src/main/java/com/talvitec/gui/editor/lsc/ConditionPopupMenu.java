/*
 * Context menu for a condition that, after the shared menu setup, selects either the hot or the
 * cold radio item to match the element.
 */
package com.talvitec.gui.editor.lsc;

import com.talvitec.gui.editor.PopupMenuBase;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.LscElement;

import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;

public class ConditionPopupMenu extends PopupMenuBase {
  @SuppressWarnings({"UnusedDeclaration"})
  public JRadioButtonMenuItem hot;
  @SuppressWarnings({"UnusedDeclaration"})
  public JRadioButtonMenuItem cold;

  public ConditionPopupMenu(Element anchor, Action edit, Action delete) {
    super("xml/ConditionPopupMenu.xml", anchor, edit, delete);

    // The cast requires an LscElement anchor; hot and cold must already be filled during the
    // superclass build, since nothing here assigns them.
    boolean isHot = ((LscElement)element).isHot();

    try {
      if(isHot) {
        hot.setSelected(true);
      } else {
        cold.setSelected(true);
      }
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }
}
