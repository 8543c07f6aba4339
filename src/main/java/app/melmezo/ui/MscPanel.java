/*
 * Scrollable panel that paints the rows of a MessageSequenceChart at a zoom factor and keeps a row
 * selection in a shared ListSelectionModel. Mouse and key events turn positions into row indices
 * by dividing by the scale, then go through selectRange, which updates the model and clears hover
 * and pressed state. Model changes come back through valueChanged, which repaints and scrolls the
 * lead row into view. paintComponent draws hover, pressed and selection bands under the rows and
 * paints only rows that meet the clip.
 */
package app.melmezo.ui;

import com.talvitec.gui.simulator.MessageSequenceChart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class MscPanel extends JPanel implements FocusListener, KeyListener, MouseListener, MouseMotionListener, Scrollable, ListSelectionListener
{
	private boolean pressed = false;
    private ListSelectionModel selectionModel;
    private MessageSequenceChart chart;
    private int hoverIndex = -1;
    /**
     * Zoom factor; chart coordinates times scale give panel pixels.
     */
    private double scale = 1.0;

    MscPanel(MessageSequenceChart chart, ListSelectionModel ls, double scale)
    {
    	this.chart = chart;
        selectionModel = ls;
        this.scale = scale;
        // The motion listener is not added here: mouseEntered adds it and mouseExited removes it,
        // so hover is tracked only while the pointer is inside.
        addFocusListener(this);
        addKeyListener(this);
        addMouseListener(this);
        ls.addListSelectionListener(this);
        setBackground(Color.white);
    }

    public final void setScale(double s)
    {
        scale = s;
        // revalidate is needed because getPreferredSize depends on scale, so the enclosing scroll
        // pane must read the size again.
        revalidate();
        repaint();
    }


    public final void paintComponent(Graphics graphics)
    {
        Graphics2D g = (Graphics2D)graphics;

        Map desktopHints = (Map) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		if(desktopHints != null)
			g.addRenderingHints(desktopHints);

		Rectangle bounds = g.getClipBounds();
        // The incoming transform is saved and restored at the end; without that, the scale would
        // stay on the Graphics for later painting.
        AffineTransform at = g.getTransform();
        g.scale(scale, scale);

        super.paintComponent(graphics);

        ListModelBase model = chart.getListModel();
        int maxY = model.getSize();
        int maxX = getWidth();

        int i = selectionModel.getMinSelectionIndex();
        int j = selectionModel.getMaxSelectionIndex();
        // Indices left over from a larger model are dropped, so no band is drawn past the last
        // row.
        if(i >= model.getSize())
            i = -1;

        if(hoverIndex >= model.getSize())
        	hoverIndex = -1;

        if(hoverIndex != -1)
        {
            g.setColor(chart.hoverColor);
            g.fillRect(0, MessageSequenceChart.getRowStart(hoverIndex), maxX, MessageSequenceChart.logEventHeight);


            if(pressed)
            {
                g.setColor(chart.pressedColor);
                g.fillRect(0, MessageSequenceChart.getRowStart(hoverIndex)+2, maxX, MessageSequenceChart.logEventHeight-4);
            }
        }

        if(i != -1)
        {
            g.setColor(chart.selectionColor);
            // The band covers rows i through j; e.g. i=3 and j=5 give k=3 rows.
            int k = j - i + 1;
            g.fillRect(0, MessageSequenceChart.getRowStart(i)+2, maxX, k * MessageSequenceChart.logEventHeight-4);
            if(hasFocus())
            {
                g.setColor(chart.focusColor);
                g.drawRect(1, MessageSequenceChart.getRowStart(i)+3, maxX-3, k * MessageSequenceChart.logEventHeight-7);
            }
        }

        if (bounds == null)
        {
            chart.paintRows(g, 0, model.getSize() - 1, hoverIndex);
        }
        else
        {
			// The clip is in panel pixels, so it is divided by scale before finding rows; one
			// extra row is painted on each side and the indices are clamped to the model, the
			// start never below 0.
			int minIndex = Math.max(Math.min(MessageSequenceChart.getRowAt(bounds.getY() / scale) - 1, model.getSize() - 1), 0);
			int maxIndex = Math.min(MessageSequenceChart.getRowAt((bounds.getY() + bounds.getHeight()) / scale) + 1, model.getSize() - 1);

			chart.paintRows(g, minIndex, maxIndex, hoverIndex);
        }

        g.setTransform(at);
    }

    private void selectRange(int i, int j)
    {
        // Clears pressed and hover so the band drawn at press time disappears once a row is
        // chosen.
        pressed = false;
        selectionModel.setSelectionInterval(i, j);
        hoverIndex = -1;
        repaint();
    }

    public final void mouseMoved(MouseEvent mouseevent)
    {
        int i = hoverIndex;
        // Only the strips of the previous and new hover rows are repainted, converted to panel
        // pixels by scale.
        hoverIndex = MessageSequenceChart.getRowAt(mouseevent.getPoint().y / scale);
        if(i != hoverIndex)
        {
            if(i != -1)
                repaint(0, (int)(MessageSequenceChart.getRowStart(i) * scale), getWidth(), (int)(MessageSequenceChart.logEventHeight * scale));
            if(hoverIndex != -1)
                repaint(0, (int)(MessageSequenceChart.getRowStart(hoverIndex) * scale), getWidth(), (int)(MessageSequenceChart.logEventHeight * scale));
        }
    }

    public final void mouseDragged(MouseEvent mouseevent)
    {
    }

    public final void mouseClicked(MouseEvent mouseevent)
    {
    }

    public final void mouseEntered(MouseEvent mouseevent)
    {
        // Sets the hover row at once, before any motion events arrive.
        mouseMoved(mouseevent);
        addMouseMotionListener(this);
    }

    public final void mouseExited(MouseEvent mouseevent)
    {
        removeMouseMotionListener(this);
        hoverIndex = -1;
        repaint();
    }

    public final void mousePressed(MouseEvent mouseevent)
    {
        // Takes focus so arrow keys reach keyReleased and the focus rectangle is drawn.
        grabFocus();
        pressed = true;
        repaint();
    }

    public final void mouseReleased(MouseEvent mouseevent)
    {
        // A right click opens the popup (export of the selected rows) and keeps the selection.
        if(SwingUtilities.isRightMouseButton(mouseevent))
            return;
        int i = MessageSequenceChart.getRowAt(mouseevent.getPoint().y / scale);
        if(mouseevent.isShiftDown())
        {
            // Shift extends from the anchor to the released row; otherwise the selection becomes
            // that single row.
            selectRange(selectionModel.getAnchorSelectionIndex(), i);
            return;
        } else
        {
            selectRange(i, i);
            return;
        }
    }

    public final Dimension getPreferredSize()
    {

        // Chart size times scale; e.g. a 400 by 1000 chart at scale 1.5 prefers 600 by 1500.
        return new Dimension((int)(chart.getChartWidth() * scale), (int)(chart.getChartHeight() * scale));
    }

    public final Dimension getPreferredScrollableViewportSize()
    {
        return getPreferredSize();
    }

    public final int getScrollableUnitIncrement(Rectangle rectangle, int i, int j)
    {
        return MessageSequenceChart.logEventHeight;
    }

    public final int getScrollableBlockIncrement(Rectangle rectangle, int i, int j)
    {
        // A block step moves by the whole visible extent along the scrolled axis.
        if(i == SwingConstants.VERTICAL)
            return rectangle.height;
        else
            return rectangle.width;
    }

    public final boolean getScrollableTracksViewportWidth()
    {
    	// True only while the viewport is wider than the scaled chart, letting the panel stretch
    	// to fill it; otherwise it keeps its preferred width and scrolls.
    	if(getParent() instanceof JViewport)
    	{
    		double r = ((JViewport)getParent()).getWidth();
    		if(r > getPreferredSize().width)
    			return true;
        	else
        		return false;
    	}
    	else
    		return false;
    	
    }

    public final boolean getScrollableTracksViewportHeight()
    {
    	if(getParent() instanceof JViewport)
    	{
    		double r = ((JViewport)getParent()).getHeight();
    		if(r > getPreferredSize().height)
    			return true;
    		else
    			return false;
    	}
    	else
    		return false;
    }

    public final void focusGained(FocusEvent focusevent)
    {
        repaint();
    }

    public final void focusLost(FocusEvent focusevent)
    {
        repaint();
    }

    public final boolean isFocusable()
    {
        return true;
    }

    public final void keyPressed(KeyEvent keyevent)
    {
    }

    public final void keyReleased(KeyEvent keyevent)
    {
        // Moves the lead row by one, staying between 0 and size minus 1; when the lead index is
        // -1, Down selects row 0 while Up does nothing.
        int i = selectionModel.getLeadSelectionIndex();
        ListModelBase model;
        model = chart.getListModel();

        if(keyevent.getKeyCode() == KeyEvent.VK_DOWN)
            if(i < model.getSize() - 1)
            {
                i++;
                if(keyevent.isShiftDown())
                    selectRange(selectionModel.getAnchorSelectionIndex(), i);
                else
                    selectRange(i, i);
            }
        if(keyevent.getKeyCode() == KeyEvent.VK_UP)
            if(i > 0)
            {
                i--;
                if(keyevent.isShiftDown())
                    selectRange(selectionModel.getAnchorSelectionIndex(), i);
                else
                    selectRange(i, i);
            }
    }

    public final void keyTyped(KeyEvent keyevent)
    {
    }

    public final void valueChanged(ListSelectionEvent listselectionevent)
    {
        if(selectionModel.isSelectionEmpty())
        {
            // An empty selection still goes through selectRange so hover and pressed state are
            // reset and the panel repainted.
            selectRange(-1, -1);
            return;
        }
        revalidate();
        repaint();
        // Brings the lead row into view, its top converted to panel pixels by scale.
        scrollRectToVisible(new Rectangle(0, (int)(MessageSequenceChart.getRowStart(selectionModel.getLeadSelectionIndex()) * scale), (int)(getWidth() * scale), (int)(MessageSequenceChart.logEventHeight * scale)));
    }

}
