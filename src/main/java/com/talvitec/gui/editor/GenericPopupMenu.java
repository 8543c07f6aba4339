package com.talvitec.gui.editor;

import com.talvitec.model.core2.Element;

import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * Popup menu with an edit and a delete entry, for elements without a menu of their own (labels,
 * nails). The texts are the bundle's keys prefix + "edit" and prefix + "delete".
 */
public class GenericPopupMenu extends JPopupMenu {
	public GenericPopupMenu(Element element, ResourceBundle bundle, String prefix, Action edit, Action delete) {
		add(edit).setText(bundle.getString(prefix + "edit"));
		add(delete).setText(bundle.getString(prefix + "delete"));
	}
}
