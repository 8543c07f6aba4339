/*
 * Root node of the plot tree. It holds the plot title and axis labels and, while it is being
 * built, replaces the composer's data set and detail panel with new empty ones made from those
 * texts. Edits to the three fields go straight to the detail panel, and a title edit also relabels
 * the root and sets the composer's title.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.DataSet2D;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

/**
 * The root for dataset tree and PlotPanel for detail pane
 */
final class PlotTitleNode 
    extends PlotNode 
{
    JTextField titleField = new JTextField(10);
    JTextField xLabelField = new JTextField(10);
    JTextField yLabelField = new JTextField(10);
    final PlotComposer owner;
            
    public PlotTitleNode(
        PlotComposer owner,
        String title,
        String xLabel,
        String yLabel) 
    {
        super(owner);        
        this.owner = owner;
        
        // Each field's text is set before its listener is added, so loading the initial values
        // raises no change events.
        titleField.setText(title);
        titleField.getDocument().addDocumentListener(this);
        xLabelField.setText(xLabel);
        xLabelField.getDocument().addDocumentListener(this);
        yLabelField.setText(yLabel);
        yLabelField.getDocument().addDocumentListener(this);
        
        addRow("Title:", titleField);
        addRow("X-axis label:", xLabelField);
        addRow("Y-axis label:", yLabelField);
        setUserObject(titleField.getText());
        
        // SeriesNode reads owner.detailPane when it is built, so this node must exist before any
        // series node is created.
        owner.dataSet = new DataSet2D(title, xLabel, yLabel);
        owner.detailPane = new PlotPanel(owner.dataSet);
        

        finishLayout();
    }
    
    public final void onTextChanged(DocumentEvent e) 
    {
        Document doc = e.getDocument();
        if(titleField.getDocument().equals(doc)) {
            setUserObject(titleField.getText());
            owner.treeModel.nodeChanged(this);
            owner.detailPane.setTitle(titleField.getText());
            owner.setTitle(titleField.getText());
        }
        else if(xLabelField.getDocument().equals(doc)) {
            owner.detailPane.setXLabel(xLabelField.getText());
        }
        else if(yLabelField.getDocument().equals(doc)) {
            owner.detailPane.setYLabel(yLabelField.getText());
        }
    }
}
