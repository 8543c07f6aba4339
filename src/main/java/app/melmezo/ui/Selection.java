/*
 * Wraps the view's per-element selection flags and keeps selectedCount in step with them.
 */
package app.melmezo.ui;

final class Selection {
	private EditorPanel owner;
	private int selectedCount;

	Selection(EditorPanel editor) {
		owner = editor;
		selectedCount = 0;
	}

	public final void deselectAll() {
		int count = owner.view.getElementCount();
		for (int i = 0; i < count; i++)
			setSelected(i, false);
		selectedCount = 0;
	}

	public final void deselect(int index) {
		setSelected(index, false);
	}

	public final void select(int index) {
		setSelected(index, true);
	}

	public final void toggle(int index) {
		setSelected(index, !owner.view.isElementSelected(index));
	}

	public final boolean isSelected(int index) {
		// Negative indices, as returned by a missed hit test, read as unselected.
		if (index >= 0)
			return owner.view.isElementSelected(index);
		else
			return false;
	}

	// Keep track of the number of selected elements
	public final void setSelected(int index, boolean isSelected) {
		boolean isSelectedOld = isSelected(index);
		if (isSelectedOld && !isSelected)
			selectedCount--;
		else if (!isSelectedOld && isSelected)
			selectedCount++;
		this.owner.view.setElementSelected(index, isSelected);
	}
}
