package app.melmezo.ui;

import javax.swing.AbstractListModel;

public abstract class ListModelBase extends AbstractListModel
{
	protected int boundary = 0;

	// <editor-fold defaultstate="collapsed" desc="Accessors and Mutators">
	public final int getBoundary()
	{
		return boundary;
	}

	public static boolean isEven(int n)
	{
		// The bit test also works for negatives. For example, -3 & 1 is 1.
		return (n & 1) == 0;
	}

	public static boolean isOdd(int n)
	{
		return (n & 1) == 1;
	}

	/**
	 * Entries below the boundary are fixed, except the last entry, which is always movable.
	 */
	public final boolean isMovable(int index)
	{
		if (index < boundary && index != getSize() - 1)
		{
			return false;
		}
		return true;
	}

	/**
	 * Rows from the boundary on are marked: the loop part of a trace that ends in a cycle.
	 */
	public final boolean isMarked(int index)
	{
		return index >= boundary;
	}

	public final boolean isLastIndex(int index)
	{
		if (index == getSize() - 1)
		{
			return true;
		}
		return false;
	}
	// </editor-fold>
}
