/*
 * Renders list or combo-box cells whose values are Integer indices by showing the icon at that
 * index in a fixed array, using the list's selection or normal colors. One opaque JLabel is reused
 * for every cell.
 */
package app.melmezo.ui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class IconListRenderer
    extends JLabel 
    implements ListCellRenderer 
{
    private Icon[] icons = null;
    private MarkerPalette palette;

    public IconListRenderer(MarkerPalette palette, Icon[] icons)
    {
        super();
        this.palette = palette;
        this.icons = icons;
        setOpaque(true);
        setVerticalAlignment(CENTER);
    }
    
    public final Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean selected,
        boolean cellHasFocus) 
    {
        // Values must be Integers, because any other type fails this cast. An index below zero or
        // past the end of the array shows no icon, for example 9 with the 9-entry shape array.
        int select = ((Integer)value).intValue();
        if (selected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        if(select >= 0 && select < icons.length) {
            setIcon(icons[select]);
        }
        else {
            setIcon(null);
        }
        return this;
    }
}
