/*
 * Builds the tree node for one DataSet2D: a SeriesNode child for each titled Data2D, a detail
 * panel with an editable plot title and the set's comments, and a tree label kept in step with
 * that title field. Untitled entries are folded into the series before them, so toggling or
 * restyling that series also covers them.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

/**
 * A plot for a property
 */
final class DataSetNode 
    extends PlotNode 
{
    DataSet2D dataSet;
    private JTextField titleField = new JTextField(15);
    private PlotComposer owner;
    
    public DataSetNode(PlotComposer owner, DataSet2D dataSet) 
    {
        super(owner);
        
        this.owner = owner;
        this.dataSet = dataSet;
        
        SeriesNode curNode = null;
        Data2D curData;
        String dataTitle;
        // Example: titles "A", "", null, "B" give two series nodes, and "A" links the second and
        // third entries. The first entry always starts a node, even without a title, so curNode is
        // never null in the else branch.
        for(Iterator itr = dataSet.iterator(); itr.hasNext(); ) {
            curData = (Data2D)itr.next();
            dataTitle = curData.getTitle();
            if(dataTitle != null && dataTitle.length() > 0 ||
                    curNode == null) 
            {
                curNode = new SeriesNode(owner, curData);
                add(curNode); 
            }
            else {
                if(curNode.linkedData == null) {
                    curNode.linkedData = new ArrayList();
                }
                curNode.linkedData.add(curData);
            }
        }
        
        addRow("Plot:", titleField);
        content.add(PlotPanel.createLabelPanel(dataSet.getComments()),
                PlotComposer.fillConstraints);
        
        titleField.setText(dataSet.getTitle());
        
        titleField.getDocument().addDocumentListener(this);
        setUserObject(titleField.getText());

        finishLayout();
    }
    
    public final void onTextChanged(DocumentEvent e) 
    {
        Document doc = e.getDocument();
        // Edits change only the tree label; the DataSet2D title stays as loaded.
        if(titleField.getDocument().equals(doc)) {
            setUserObject(titleField.getText());
            owner.treeModel.nodeChanged(this);
        }
    }
}
