/*
 * Tree node for one query. It shows the query's formula in an editable field and, once the query's
 * result data has titled data sets, holds an ExperimentNode with one plot per data title. It
 * observes the result data: a "Data" notice adds a fresh ExperimentNode, and a "Content" notice
 * reloads the formula. The node is placed under the root title node only when result data exists,
 * either at construction or on the first such update.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Query;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

/**
 * A property
 */
final class QueryNode 
    extends PlotNode
    implements Observer 
{
    public final Query query;
    private JTextField formulaField = new JTextField(15);
    private ExperimentNode dataNode;
    final PlotComposer owner;
    
    public QueryNode(
        PlotComposer owner,
        Query query) 
    {
        super(owner);
        
        this.owner = owner;
        this.query = query;
        // Registered before any data is read, so results that arrive later still reach update.
        this.query.getResult().getData().addObserver(this);
        
        addRow("Property:", formulaField);
        formulaField.setText(query.getFormula());
        
        formulaField.getDocument().addDocumentListener(this);
        setUserObject(formulaField.getText());
        
        if(!query.getResult().getData().getDataTitles().isEmpty()) {
            dataNode = new ExperimentNode(owner);
            for(Iterator itr = query.getResult().getData().getDataTitles().iterator(); itr.hasNext();) {
                dataNode.addPlot(query.getResult().getData().getData((String)itr.next()));
            }
            // The experiment node is attached only if at least one plot was added, but this node
            // joins the tree whenever any data title exists.
            if(dataNode.getChildCount() > 0) {
                add(dataNode);
            }
            owner.treeModel.insertNodeInto(
                this, owner.titleNode, owner.titleNode.getChildCount());
        }

        finishLayout();
    }

    /**
     * Reacts only to events from the observed result data that carry a "Data" or "Content" argument.
     */
    public final void update(Observable o, Object arg) 
    {        
        // Matches only when the object that notifies is the query's result data.
        if(!query.getResult().getData().equals(o)) {
          return;
        }
        if(arg == null) {
          return;
        }
        if(arg.equals("Data")) {
          if(!query.getResult().getData().getDataTitles().isEmpty()) {
              dataNode = new ExperimentNode(owner);
              for(Iterator itr = query.getResult().getData().getDataTitles().iterator(); itr.hasNext();) {
                  dataNode.addPlot(query.getResult().getData().getData((String)itr.next()));
              }
              // This node is first inserted under the root if the constructor found no data and
              // left it outside the tree.
              if(getParent() == null) {
                  owner.treeModel.insertNodeInto(
                      this, owner.titleNode, owner.titleNode.getChildCount());
              }
              // Inserted through the tree model and appended after any experiment nodes already
              // present.
              owner.treeModel.insertNodeInto(
                  dataNode, this, getChildCount());
          }
        }
        else if(arg.equals("Content")) {
            formulaField.setText(query.getFormula());
            setUserObject(formulaField.getText());
        }
    }

    public final void onTextChanged(DocumentEvent e)
    {
        Document doc = e.getDocument();
        // Formula edits relabel the node only; the Query itself is not changed here.
        if(formulaField.getDocument().equals(doc)) {
            setUserObject(formulaField.getText());
            owner.treeModel.nodeChanged(this);
        }
    }
}
