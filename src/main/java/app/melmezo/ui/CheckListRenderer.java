package app.melmezo.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders a list item as a check box reflecting its selection state in the model.
 * 
 */
final class CheckListRenderer extends JCheckBox implements ListCellRenderer
{
	private SelectionDialog data;

	CheckListRenderer(final SelectionDialog selection)
	{
		super();
		data = selection;
	}

	/**
	 * One check box is reused for every row. Text and check state come from the dialog arrays by
	 * index, not from value or isSelected.
	 */
	public final Component getListCellRendererComponent(
			final JList     list,
			final Object    value,
			final int       index,
			final boolean   isSelected,
			final boolean   cellHasFocus)
	{ 
	  setText(data.itemNames[index]);
	  setSelected(data.selected[index]);
      // Transparent, so the list background shows through the check box.
      setOpaque(false);
      
      return this;
    }
}
