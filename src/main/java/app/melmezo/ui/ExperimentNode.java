/*
 * Groups the DataSetNode plots of one query result under a tree node labeled by an editable title,
 * which starts as the current date and time in the default locale's format. Editing the title
 * relabels the node and notifies the composer's tree model.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.DataSet2D;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

/**
 * A list of plots for a property
 */
final class ExperimentNode
    extends PlotNode 
{
    private JTextField titleField = new JTextField(15);
    private PlotComposer owner;
    
    /**
     * Each call appends one more DataSetNode child; QueryNode calls it once per data title.
     */
    public final void addPlot(DataSet2D data) {
        add(new DataSetNode(owner,data));
    }
    
    public ExperimentNode(PlotComposer owner)
    {
        super(owner);
        
        this.owner = owner;
        
        addRow("Experiment result:", titleField);
        titleField.setText(
            DateFormat.getDateTimeInstance().format(new Date()));
        
        titleField.getDocument().addDocumentListener(this);
        setUserObject(titleField.getText());

        finishLayout();
    }
    
    public final void onTextChanged(DocumentEvent e) 
    {
        Document doc = e.getDocument();
        if(titleField.getDocument().equals(doc)) {
            setUserObject(titleField.getText());
            owner.treeModel.nodeChanged(this);
        }
    }
}
