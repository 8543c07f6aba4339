/*
 * A popup menu for the verifier's query list. On a popup trigger over that list, it selects the
 * row under the pointer and fills the menu with one item per data title of that query's result.
 * Choosing an item plots the dataset with that title in a new window. Press and release are both
 * checked because platforms differ in which one is the popup trigger.
 */
package app.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.Query;

import app.melmezo.ui.PlotPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.WindowConstants;

public final class QueryResultMenuHandler extends MouseAdapter implements ActionListener
{

	private final JPopupMenu popupMenu;
    private Verifier verifier;

	public QueryResultMenuHandler(Verifier verifier)
	{
		super();
		popupMenu = new JPopupMenu();
        this.verifier = verifier;
	}

	public final void mousePressed(MouseEvent mouseevent)
	{
		showPopup(mouseevent);
	}

	public final void mouseReleased(MouseEvent mouseevent)
	{
		showPopup(mouseevent);
	}

	private void showPopup(MouseEvent mouseevent)
	{
		if(mouseevent.isPopupTrigger() && Verifier.getQueryJList(verifier).equals(mouseevent.getSource()))
		{
			// locationToIndex gives -1 for an empty list. The selection changes only when the row
			// is not already selected, so an existing multi-row selection survives a click on one
			// of its rows.
			int i = Verifier.getQueryJList(verifier).locationToIndex(mouseevent.getPoint());
			if(!Verifier.getQueryJList(verifier).isSelectedIndex(i))
				Verifier.getQueryJList(verifier).setSelectedIndex(i);
			if(i < 0)
				return;
			Object obj = Verifier.getQueryJList(verifier).getModel().getElementAt(i);
			if(obj == null)
				return;
			Query query = (Query)obj;
			ArrayList titles = query.getResult().getData().getDataTitles();
			if(titles.isEmpty())
				return;
			// One popup instance is reused, so its items are rebuilt on every trigger.
			popupMenu.removeAll();
			String s;
			JMenuItem jmenuitem;
			for(Iterator iterator = titles.iterator(); iterator.hasNext(); popupMenu.add(jmenuitem))
			{
				s = (String)iterator.next();
				// A menu item's default action command is its text, so the title comes back in
				// actionPerformed as the key for the dataset.
				jmenuitem = new JMenuItem(s);
				jmenuitem.addActionListener(this);
			}

			popupMenu.show(mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
		}
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		Object obj;
		if((obj = Verifier.getQueryJList(verifier).getSelectedValue()) == null)
			return;
		Query query = (Query)obj;
		DataSet2D dataset2d;
		// A title with no dataset does nothing.
		if((dataset2d = query.getResult().getData().getData(actionevent.getActionCommand())) == null)
		{
			return;
		} else
		{
			JFrame jframe = new JFrame(query.getFormula());
			// Closing a plot frees only that window.
			jframe.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			jframe.setIconImages(JOptionPane.getFrameForComponent(verifier).getIconImages());
			jframe.add(new PlotPanel(dataset2d));
			// The base size of 600 by 400 is scaled by the font scale. For example, 1.5 gives 900
			// by 600.
			jframe.setSize(Math.round(600.0F * Main.mainOptions.fontScale), Math.round(400.0F * Main.mainOptions.fontScale));
			jframe.setLocationByPlatform(true);
			jframe.setVisible(true);
			return;
		}
	}

}
