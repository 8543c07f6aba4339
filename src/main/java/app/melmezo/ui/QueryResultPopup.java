/*
 * Right-click menu for the query list that offers one item per data title of the clicked query's
 * result. Choosing an item opens a plot of that data set in its own window. Both mouse press and
 * release go through showPopup, because which of them is the popup trigger depends on the
 * platform. The clicked query is stored in a field so that actionPerformed plots data from the row
 * the menu was opened on.
 */
package app.melmezo.ui;

import com.talvitec.gui.Main;
import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.Query;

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

public final class QueryResultPopup extends MouseAdapter implements ActionListener {
    
    /**
     * A single menu is reused; its items are removed and rebuilt each time it is shown.
     */
    private final JPopupMenu popupMenu = new JPopupMenu();
    private Verifier verifier;
    /** The query of the row the menu was last opened on. */
    private Query clicked;
    
    
    public QueryResultPopup(Verifier verifier){
        this.verifier = verifier;
    }
    
    
    @Override
    public final void mousePressed(MouseEvent evt){
        showPopup(evt);
    }
    
    @Override
    public final void mouseReleased(MouseEvent evt){
        showPopup(evt);
    }
    
    private void showPopup(MouseEvent evt){
        
        // check for popup trigger
        if (evt.isPopupTrigger() && Verifier.getQueryJList(verifier).equals(evt.getSource())) {
            
            // check index
            int index = Verifier.getQueryJList(verifier).locationToIndex(evt.getPoint());
            // locationToIndex returns -1 for an empty list, while a click below the last row still
            // maps to the last row.
            if (index < 0) {
            
                return;
            }

            // check model
            Object o = Verifier.getQueryJList(verifier).getModel().getElementAt(index);
            if (o == null) {
                
                return;
            }

            // check query result
            Query query = (Query)o;
            ArrayList titles = query.getResult().getData().getDataTitles();
            // A result with no data titles opens no menu, and clicked keeps the query from the
            // previous popup.
            if (titles.isEmpty()){
            
                return;
            }

            // update entries
            clicked = query;
            popupMenu.removeAll();
            // Each item's text is a data title; actionPerformed reads it back as the action
            // command to look up the data set.
            for (Iterator it = titles.iterator(); it.hasNext(); ) {
                
                JMenuItem item = new JMenuItem((String)it.next());
                item.addActionListener(this);
                popupMenu.add(item);
            }

            // show popup menu
            popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
        }        
    }
    
    @Override
    public final void actionPerformed(ActionEvent evt){
        
        // The data is looked up on the query of the row the menu was opened from, which need not
        // be the selected one.
        Query query = clicked;
        if (query == null) return;
        
        // When no data set matches the chosen title, nothing is opened.
        DataSet2D data = query.getResult().getData().getData(evt.getActionCommand());
        if (data != null) {

            JFrame dialog = new JFrame(query.getFormula());      
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

            dialog.setIconImages(JOptionPane.getFrameForComponent(verifier).getIconImages());
            dialog.add(new PlotPanel(data));
            // The window is 600 by 400 times the font scale and is disposed on close, so each
            // choice creates a separate frame.
            dialog.setSize(Math.round(600.0f * Main.mainOptions.fontScale), Math.round(400.0f * Main.mainOptions.fontScale));
            dialog.setLocationByPlatform(true);
            dialog.setVisible(true);
        }
    }
    
}
