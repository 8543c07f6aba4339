package app.melmezo.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractListModel;

/**
 * Controls the state of the list items.
 * 
 */
final class CheckListModel extends AbstractListModel implements MouseListener {

	/**
	 * Holds the dialog whose itemNames and selected arrays back this model; both are indexed by
	 * row and must be the same length.
	 */
	private SelectionDialog data;

	CheckListModel(final SelectionDialog selection) {
		data = selection;
	}

	public final void mouseClicked(final MouseEvent event) {
        int index;
        
		// Only single clicks toggle a row. locationToIndex gives -1 for an empty list, which this
		// check skips.
		if (event.getClickCount() == 1 && (index = data.itemList.locationToIndex(event.getPoint())) >= 0) {
			data.selected[index] = !data.selected[index];

			// Repaints only the toggled row, because the renderer reads selected directly and
			// would otherwise show the old state.
			fireContentsChanged(this, index, index);
		}
	}

	public final void mouseReleased(final MouseEvent e) {
		// Not used.
	}

	public final void mousePressed(final MouseEvent e) 	{
		// Not used.
	}

	public final void mouseExited(final MouseEvent e) {
		// Not used.
	}

	public final void mouseEntered(final MouseEvent e) {
		// Not used.
	}

	public final int getSize() {
		return data.itemNames.length;
	}

	public final Object getElementAt(final int index) {
		return data.itemNames[index];
	}

	/** Marks everything as selected. **/
	public final void selectAll() {
		// Fill the array and repaint.
		for (int k = 0; k < data.selected.length; k++) {
			data.selected[k] = true;
		}

		// For an empty array this reports the range 0 to -1.
		fireContentsChanged(this, 0, data.selected.length - 1);
	}

	/** Marks everything as not selected. **/
	public final void clearAll() {
		// Clear the array and repaint.
		for (int k = 0; k < data.selected.length; k++) {
			data.selected[k] = false;
		}

		fireContentsChanged(this, 0, data.selected.length - 1);
	}
}
