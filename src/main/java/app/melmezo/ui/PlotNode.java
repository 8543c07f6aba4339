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
 * edits through onDocumentChange.
 */
abstract class PlotNode extends DefaultMutableTreeNode implements DocumentListener {

    private GridBagLayout layout;
    private PlotComposer owner;
    private JScrollPane scroller;

    protected JPanel panel;

    public PlotNode(PlotComposer top) {

        super();
        layout = new GridBagLayout();
        panel = new JPanel(layout);
        scroller = new JScrollPane(panel);

        owner = top;
        panel.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
    }

    /**
     * @return a scroll pane that contains this node.
     */
    public final Component getScrollPane() {

        return scroller;
    }

    /**
     * GridBagLayout copies constraints on each add, so the shared static PlotComposer constraints
     * can be reused across panels and rows.
     */
    protected final void addLabeledRow(final String label, final Component comp) {

        final JLabel jlabel = new JLabel(label);
        jlabel.setLabelFor(comp);
        panel.add(jlabel, PlotComposer.leftConstraints);
        panel.add(comp, PlotComposer.fillConstraints);
    }

    /**
     * The filler's weighty of 1 takes all spare vertical space and keeps the rows at the top, so
     * call it after the last row.
     */
    protected final void addVerticalFiller() {

        final JPanel filler = new JPanel();

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.weighty = 1.0;

        panel.add(filler, constraints);
    }

    protected abstract void onDocumentChange(DocumentEvent event);

    @Override
    public void insertUpdate(DocumentEvent event) {
        onDocumentChange(event);
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        onDocumentChange(event);
    }

    /**
     * This only reports attribute changes, which plain text documents do not fire, so text edits
     * reach onDocumentChange through insert and remove alone.
     */
    @Override
    public void changedUpdate(DocumentEvent event) {

    }
}
