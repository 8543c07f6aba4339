package com.talvitec.gui.editor;

import com.talvitec.model.core2.Element;

import javax.swing.Action;

/**
 * Popup for a location; all items come from the XML resource.
 */
public class LocationPopupMenu extends PopupMenuBase {
	public LocationPopupMenu(Element anchor, Action edit, Action delete) {
		super("xml/LocationPopupMenu.xml", anchor, edit, delete);
	}
}
