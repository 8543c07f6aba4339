package app.melmezo.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * Shows an OSLC resource in the list view of the OSLC dialog as a file: an icon and its short
 * title.
 */
public final class FileListRenderer extends DefaultListCellRenderer {
	private final Icon icon;

	public FileListRenderer(Icon icon) {
		this.icon = icon;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, ((AuthoredVersionedResource) value).getShortTitle(), index,
				isSelected, cellHasFocus);
		setIcon(icon);
		return this;
	}
}
