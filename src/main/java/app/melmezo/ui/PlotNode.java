package app.melmezo.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node that owns a form panel inside a scroll pane. Subclasses add rows and react to text
 * edits through onTextChanged.
 */
abstract class PlotNode extends DefaultMutableTreeNode implements DocumentListener {

    private GridBagLayout layout;
    private PlotComposer owner;
    private JScrollPane scroller;

    protected JPanel content;

    public PlotNode(PlotComposer top) {

        super();
        layout = new GridBagLayout();
        content = new JPanel(layout);
        scroller = new JScrollPane(content);

        owner = top;
        content.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
    }

    /**
     * @return a scroll pane that contains this node.
     */
    public final Component getComponent() {

        return scroller;
    }

    /**
     * GridBagLayout copies constraints on each add, so the shared static PlotComposer constraints
     * can be reused across panels and rows.
     */
    protected final void addRow(final String label, final Component comp) {

        final JLabel jlabel = new JLabel(label);
        jlabel.setLabelFor(comp);
        content.add(jlabel, PlotComposer.leftConstraints);
        content.add(comp, PlotComposer.fillConstraints);
    }

    /**
     * The filler's weighty of 1 takes all spare vertical space and keeps the rows at the top, so
     * call it after the last row.
     */
    protected final void finishLayout() {

        final JPanel filler = new JPanel();

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.weighty = 1.0;

        content.add(filler, constraints);
    }

    public abstract void onTextChanged(DocumentEvent event);

    @Override
    public void insertUpdate(DocumentEvent event) {
        onTextChanged(event);
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        onTextChanged(event);
    }

    /**
     * This only reports attribute changes, which plain text documents do not fire, so text edits
     * reach onTextChanged through insert and remove alone.
     */
    @Override
    public void changedUpdate(DocumentEvent event) {

    }
}
