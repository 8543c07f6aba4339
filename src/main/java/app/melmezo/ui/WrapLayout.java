package app.melmezo.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A FlowLayout whose preferred height counts the wrapped rows at the container's current width, so
 * a parent can give it enough height.
 */
public final class WrapLayout extends FlowLayout
{
	// The arguments are ignored: the layout is always left-aligned with 5 pixel gaps.
	public WrapLayout(int align, int hgap, int vgap)
    {
        super(FlowLayout.LEFT, 5, 5);
    }

    /**
     *  Returns the preferred dimensions for this layout given the visible
     *  components in the specified target container.
     *
     *  @param target the component container
     */
    private Dimension layout(Container target)
    {
    	// The tree lock keeps the component list from changing while it is measured.
    	synchronized (target.getTreeLock())
		{
			Dimension reqDim = new Dimension(0, 0);
            int n = target.getComponentCount();

			// Determine the maximum width 
			for (int i = 0; i < n; ++i)
			{
				Component m = target.getComponent(i);
				if(!m.isVisible())
                	continue;
				Dimension d = m.getPreferredSize();
				// The preferred width is that of the widest visible component, not of a full row.
				reqDim.width = Math.max(reqDim.width, d.width);
			}

			// adjust extremes possibly of parent 
			Insets pInsets = target.getInsets();
			Dimension parSize = target.getSize();
			// Insets and one gap on each side are taken off the usable width. For example, 200
			// wide with no insets and hgap 5 leaves 190. Before the container is sized, the width
			// goes negative and every component gets its own row.
			parSize.width -= (pInsets.left + pInsets.right + (getHgap() << 1)); //<<1 is *2
			// Compute the sizes row by row 
			int rowWidth = 0;
			int rowHeight = 0;
			for (int i = 0; i < n; ++i)
			{
				Component m = target.getComponent(i);
				if(!m.isVisible())
					continue;
				Dimension d = m.getPreferredSize();
				// A component that would pass the usable width starts a new row. The finished
				// row's height plus one vertical gap is added.
				if (rowWidth + d.width > parSize.width)
				{
					reqDim.height += (rowHeight + getVgap());
					rowHeight = 0;
					rowWidth = 0;
				}
				rowHeight = Math.max(rowHeight, d.height);
				rowWidth += d.width + getHgap();
			}
			// The last row is never closed inside the loop, so its height is added here.
			reqDim.height += rowHeight;

			// ensure a valid size 
			reqDim.width += (pInsets.left + pInsets.right + (getHgap() << 1));
			reqDim.height += (pInsets.top + pInsets.bottom + (getVgap() << 1));
			return reqDim;
		}
    }
	
		/**
     *  Returns the preferred dimensions for this layout given the
     *  components in the specified target container.
     *  See the java.awt.FlowLayout API documentation
     *  for a full description of this method.
     *  @param target the container that needs to be laid out.
     *  @see java.awt.FlowLayout
     *  @see java.awt.FlowLayout#preferredLayoutSize
     *  @return the preferred dimensions to lay out the subcomponents
     *      of the specified container.
     */
    public Dimension preferredLayoutSize(Container target)
    {
        return layout(target);
    }
}
