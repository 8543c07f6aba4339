package com.talvitec.gui.editor;

import com.talvitec.model.core2.Element;

import javax.swing.Action;

/**
 * Popup for an edge; all items come from the XML resource.
 */
public class EdgePopupMenu extends PopupMenuBase {
	public EdgePopupMenu(Element anchor, Action edit, Action delete) {
		super("xml/EdgePopupMenu.xml", anchor, edit, delete);
	}
}
