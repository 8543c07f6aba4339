/*
 * List cell renderer for a trace, where indices for which ListModelBase.isEven holds carry
 * SystemState objects and the rest AbstractTransition objects; one text field is reconfigured and
 * returned for every cell.
 */
package app.melmezo.ui;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemState;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public final class TraceCellRenderer extends JTextField implements ListCellRenderer
{
	private final Border selectedBorder;
	/**
	 * Both borders take one pixel on each side, so focusing a cell does not shift its text.
	 */
	private final Border plainBorder;
	private final SequenceWindow simulation;

	public TraceCellRenderer(SequenceWindow s)
	{
		selectedBorder = LineBorder.createGrayLineBorder();
		plainBorder = new EmptyBorder(1, 1, 1, 1);
		simulation = s;
	}

	@Override
	public final Component getListCellRendererComponent(JList jlist, Object obj, int i, boolean isSelected, boolean hasFocus)
	{
		String label;
		if(ListModelBase.isEven(i))
			label = ((SystemState)obj).traceFormat();
		else
			label = ((AbstractTransition)obj).getTransitionDescription();
		setBorder(hasFocus ? selectedBorder : plainBorder);
		setText(label);
		if(isSelected)
		{
			setBackground(jlist.getSelectionBackground());
			setForeground(jlist.getSelectionForeground());
		}
		else
		{
			setBackground(jlist.getBackground());
			// Unselected rows that the trace model marks are shown in red; selected rows always
			// use the list's selection colors.
			if(simulation.getTraceModel().isMarked(i))
				setForeground(Color.red);
			else
				setForeground(jlist.getForeground());
		}
		setEnabled(jlist.isEnabled());
		setFont(jlist.getFont());
		return this;
	}
}
