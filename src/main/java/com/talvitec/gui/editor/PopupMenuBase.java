/*
 * Builds a context menu for one model element from an XML resource, then brings its controls in
 * line with that element's current state. The constructor stores the element and the edit and
 * delete actions before the builder, which is handed this menu, inserts the resource. Afterwards
 * it selects the color item matching the element's color and ticks each flag check box whose flag
 * the element has.
 */
package com.talvitec.gui.editor;

import com.talvitec.model.core2.Element;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import app.melmezo.ui.ClearColorAction;
import app.melmezo.ui.SetColorAction;
import app.melmezo.ui.ToggleFlagAction;
import app.melmezo.ui.XmlUiBuilder;

public class PopupMenuBase extends JPopupMenu {
  public Element element;
  public JMenuItem editItem;
  public JMenuItem deleteItem;
  public JMenu colorMenu;
  public Action editAction;
  public Action deleteAction;
  /**
   * These three action instances are compared by identity below to tell color items and flag
   * toggles apart, so built items must be bound to these same objects.
   */
  public AbstractAction setColorAction = new SetColorAction(this);
  public AbstractAction setDefaultColorAction = new ClearColorAction(this);
  public AbstractAction setPropertyAction = new ToggleFlagAction(this);

  public PopupMenuBase(String resource, Element anchor, Action edit, Action delete) {
    element = anchor;
    editAction = edit;
    deleteAction = delete;

    XmlUiBuilder builder = new XmlUiBuilder(this);
    try {
      // Any failure while reading or inserting the resource is rethrown unchecked, so a bad
      // resource aborts construction.
      builder.insert(resource, this);
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }

    // The color submenu is optional; nothing in this class assigns colorMenu, so it is non-null
    // only when the build set it.
    if (colorMenu != null) {
      Color elementColor = element.getColor();
      Color defaultColor = element.getPrototype().getColor();
      try {
        // Item 0 is painted in the prototype's color, not the element's own color.
        colorMenu.getItem(0).setForeground(defaultColor);

        for (Component menuItem : colorMenu.getMenuComponents()) {
          if (((JMenuItem) menuItem).getAction() == setColorAction) {
            JRadioButtonMenuItem button = (JRadioButtonMenuItem) menuItem;
            // Each color item carries its color in its action command as a string Color.decode
            // accepts, such as "#00FF00"; only the first item equal to the element's color is
            // selected.
            Color color = Color.decode(button.getActionCommand());
            if (color.equals(elementColor)) {
              button.setSelected( true );
              break;
            }
          }
        }
      } catch (Exception ex) {
        throw new RuntimeException(ex);
      }
    }

    JCheckBoxMenuItem button;
    // Only the popup's direct children are scanned, so check boxes nested inside submenus keep
    // their default state.
    for (Component menuItem : getComponents()) {
      if ( menuItem instanceof JCheckBoxMenuItem ) {
        button = (JCheckBoxMenuItem) menuItem;
        if ( button.getAction() == setPropertyAction) {
          // The flag name is the action command up to its first comma, so "a,b" gives "a"; with no
          // comma the whole command is used.
          final String flag = button.getActionCommand().split(",")[0];
          button.setState( element.hasFlag( flag ) );
        }
      }
    }
  }
}
