/*
 * Tree leaf for one Data2D series plus any untitled entries linked to it, with a detail panel for
 * its title, color, marker, line stroke and area fill. Style choices are kept in the data's type
 * string as one-character codes and written to the series and every linked entry alike. Activating
 * the node adds those entries to the composer's shared data set, and deactivating removes them.
 * The first activation into an empty set also copies the source plot's title and axis labels to
 * the root title node and the detail panel, which is refreshed only while the node is active.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

/**
 * A dataset node
 */
final class SeriesNode 
    extends PlotNode 
    implements ActionListener, MouseListener 
{
    private Data2D data;
    /**
     * Holds the untitled Data2D entries that follow this one in its data set; DataSetNode fills
     * it, and it stays null when there are none.
     */
    ArrayList linkedData = null;
    
    private JTextField titleField = new JTextField(15);
    private JLabel colorLabel = new JLabel("Color:");
    private JComboBox shapeBox = null;
    private JComboBox strokeBox = null;
    private JComboBox areaBox = null;
    /**
     * Area choices by combo index: 0 is none, 1 is bars (code 'b'), and 2 is polygon (code 'a').
     */
    private String[] areaNames = new String[] {
        "","Bars","Polygon"
    };
    
    protected boolean active = false;    
    private PlotComposer owner;

    public final void setActive(boolean value) 
    {
        active = value;
        if(active) {
            // Runs only while the shared set is empty, so the plot takes its title and labels from
            // the first series shown.
            if(owner.dataSet.isEmpty()) {              
              // The parent is always a DataSetNode, since only DataSetNode creates series nodes.
              DataSetNode plotNode = (DataSetNode)getParent();
              DataSet2D dataSet = plotNode.dataSet;
            
              PlotTitleNode titleNode = owner.titleNode;
              String title = dataSet.getTitle();
              titleNode.titleField.setText(title);
              titleNode.setUserObject(title);
              titleNode.owner.treeModel.nodeChanged(titleNode);
              
              titleNode.owner.detailPane.setTitle(title);
              titleNode.owner.setTitle(title);

              titleNode = owner.titleNode;
              String xLabel = dataSet.getXLabel();
              titleNode.xLabelField.setText(xLabel);
              titleNode.owner.detailPane.setXLabel(xLabel);

              titleNode = owner.titleNode;
              String yLabel = dataSet.getYLabel();
              titleNode.yLabelField.setText(yLabel);
              titleNode.owner.detailPane.setYLabel(yLabel);
            }
            
            // The main series is added before its linked entries, so they keep their order.
            owner.dataSet.addData2D(data);
            if(linkedData != null) {
              for(Iterator itr = linkedData.iterator(); itr.hasNext(); ) {
                owner.dataSet.addData2D((Data2D)itr.next());
              }
            }
        }
        else {
            owner.dataSet.removeData2D(data);
            if(linkedData != null) {
              for(Iterator itr = linkedData.iterator(); itr.hasNext(); ) {
                owner.dataSet.removeData2D((Data2D)itr.next());
              }
            }
        }
        // The legend and panel are redrawn on both activation and deactivation.
        owner.detailPane.refreshLegend();
        owner.detailPane.repaint();
    }
    
    public final boolean isActive() {
        return active;
    }
    
    public SeriesNode (
        PlotComposer owner,
        Data2D data)
    {
        super(owner);
        
        this.owner = owner;
        this.data = data;
        
        shapeBox = new JComboBox(MarkerPalette.shapeIndices);
        // The renderers come from the detail panel's palette, so owner.detailPane must already
        // exist.
        shapeBox.setRenderer(owner.detailPane.symbolIcons.getShapeRenderer());
        shapeBox.setMaximumRowCount(10);
        strokeBox = new JComboBox(MarkerPalette.strokeIndices);
        strokeBox.setRenderer(owner.detailPane.symbolIcons.getStrokeRenderer());
        areaBox = new JComboBox(areaNames);
        
        addRow("Dataset:", titleField);
        titleField.setText(data.getTitle());
        
        // The color swatch is sized to the title font, for example 12 by 12 for a 12-point font.
        int size = titleField.getFont().getSize();
        colorLabel.setIcon(owner.detailPane.symbolIcons.createIcon(
            data.getColor(),
            (char)0,(char)0,size,size,true));
        colorLabel.setHorizontalTextPosition(
            javax.swing.SwingConstants.LEFT);
        JPanel rowLine = new JPanel(new java.awt.FlowLayout(
            java.awt.FlowLayout.LEFT));
        content.add(rowLine, PlotComposer.fillConstraints);
        
        // Preselect the current shape, stroke and area in the comboboxes
        String type = data.getType();
        shapeBox.setSelectedIndex(0);
        // Picks the first code in shapeCodes order that occurs in the type, not the first one in
        // the string. For example, type "cl" finds 'c' at array index 6 and selects combo index 7.
        // If no code is found, index 0 (none) stays selected.
        for(int i = 0; i < MarkerPalette.shapeCodes.length; i++) {
          if(type.indexOf(MarkerPalette.shapeCodes[i]) >= 0) {
            shapeBox.setSelectedIndex(i + 1);
            break;
          }
        }
        strokeBox.setSelectedIndex(0);
        // Strokes follow the same rule: "cl" finds 'l' at index 0 and selects combo index 1.
        for(int i = 0; i < MarkerPalette.strokeCodes.length; i++) {
          if(type.indexOf(MarkerPalette.strokeCodes[i]) >= 0) {
            strokeBox.setSelectedIndex(i + 1);
            break;
          }
        }
        // 'b' is checked before 'a', so a type that holds both shows Bars.
        if(type.indexOf('b') >= 0) {
          areaBox.setSelectedIndex(1);
        }
        else if(type.indexOf('a') >= 0) {
          areaBox.setSelectedIndex(2);
        }
        else {
          areaBox.setSelectedIndex(0);
        }
        
        rowLine.add(colorLabel);
        rowLine.add(new JLabel("Shape:"));
        rowLine.add(shapeBox);
        rowLine.add(new JLabel("Stroke:"));
        rowLine.add(strokeBox);
        rowLine.add(new JLabel("Area:"));
        rowLine.add(areaBox);
        addRow("Draw:", rowLine);
        
        // The node is its own user object, so any text taken from the user object is the title
        // field's text, returned by toString.
        setUserObject(this);
        
        // Listeners are added after the preselection above, so setting the initial indices fires
        // no action events.
        titleField.getDocument().addDocumentListener(this);
        colorLabel.addMouseListener(this);
        shapeBox.addActionListener(this);
        strokeBox.addActionListener(this);
        areaBox.addActionListener(this);
        
        finishLayout();
    }
    
    public final void actionPerformed(ActionEvent e) 
    {
        Object source = e.getSource();
        if(shapeBox.equals(source)) {
          String type = data.getType();
          for(int i = 0; i < MarkerPalette.shapeCodes.length; i++) {
            // All shape codes are stripped before the chosen one is appended. For example, "dk"
            // with combo index 7 becomes "k" and then "kc"; index 0 leaves no shape code.
            type = type.replaceAll(MarkerPalette.shapeCodes[i] + "", "");
          }
          if(shapeBox.getSelectedIndex() > 0) {
            type += MarkerPalette.shapeCodes[shapeBox.getSelectedIndex() - 1];
          }
          data.setType(type);
          if(linkedData != null) {
            for(Iterator itr = linkedData.iterator(); itr.hasNext(); ) {
              ((Data2D)itr.next()).setType(type);
            }
          }
          
          if(active) {
              owner.detailPane.refreshLegend();
          }
        }
        else if(strokeBox.equals(source)) {
          String type = data.getType();
          for(int i = 0; i < MarkerPalette.strokeCodes.length; i++) {
            // Strokes work the same way: "cl" with combo index 3 drops 'l' and appends
            // strokeCodes[2], giving "cm".
            type = type.replaceAll(MarkerPalette.strokeCodes[i] + "", "");
          }
          if(strokeBox.getSelectedIndex() > 0) {
            type += MarkerPalette.strokeCodes[strokeBox.getSelectedIndex() - 1];
          }
          data.setType(type);
          if(linkedData != null) {
            for(Iterator itr = linkedData.iterator(); itr.hasNext(); ) {
              ((Data2D)itr.next()).setType(type);
            }
          }
          
          if(active) {
              owner.detailPane.refreshLegend();
          }
        }
        else if(areaBox.equals(source)) {
          String type = data.getType();
          // Both area codes are removed first, so at most one remains after the switch; index 0
          // leaves none.
          type = type.replaceAll("b", "");
          type = type.replaceAll("a", "");
          switch(areaBox.getSelectedIndex()){
              case 1: {
                  type += "b";
              } break;
              case 2: {
                  type += "a";
              } break;
          }
          data.setType(type);
          if(linkedData != null) {
            for(Iterator itr = linkedData.iterator(); itr.hasNext(); ) {
              ((Data2D)itr.next()).setType(type);
            }
          }
          
          if(active) {
              owner.detailPane.refreshLegend();
          }
        }
        // The repaint runs for any action source while the node is active, after any legend
        // refresh above.
        if (active) {
            owner.detailPane.repaint();
        }
    }
    
    public final void mouseClicked(MouseEvent e) 
    {
        if(colorLabel.equals(e.getSource())) {
          // A cancelled dialog returns null and leaves the color unchanged.
          Color c = 
              JColorChooser.showDialog(owner,
                  "Choose Data Color",
                  data.getColor());
          if(c != null) {
            int size = titleField.getFont().getSize();
            // A new swatch icon is made for the chosen color at the title font size.
            colorLabel.setIcon(owner.detailPane.symbolIcons.createIcon(
                c,
                (char)0,(char)0,size,size,true));
            data.setColor(c);
            if(linkedData != null) {
              for(Iterator itr = linkedData.iterator(); itr.hasNext(); ) {
                ((Data2D)itr.next()).setColor(c);
              }
            }
            
            if(active) {
                owner.detailPane.refreshLegend();
                owner.detailPane.repaint();
            }
          }
        }
    }
    
    public final void mouseEntered(MouseEvent e) { }
    
    public final void mouseExited(MouseEvent e) { }
    
    public final void mousePressed(MouseEvent e) { }
    
    public final void mouseReleased(MouseEvent e) { }
    
    public final String toString() 
    {
        // Returns the title as typed in the field, read fresh on each call.
        return titleField.getText();
    }
    
    public final void onTextChanged(DocumentEvent e) 
    {
        Document doc = e.getDocument();
        if(titleField.getDocument().equals(doc)) {
            // Title edits are written straight to the Data2D; linked entries keep their own
            // titles.
            data.setTitle(titleField.getText());
            owner.treeModel.nodeChanged(this);
            if(active) {
                owner.detailPane.refreshLegend();
            }
        }
        
        // The repaint runs for any document event while the node is active, even one that did not
        // come from the title field.
        if(active) {
            owner.detailPane.repaint();
        }
    }
}
