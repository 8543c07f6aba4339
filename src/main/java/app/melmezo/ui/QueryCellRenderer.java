/*
 * Draws each row of the query list with one reused panel: a formula label that takes the spare
 * width, then a monospaced result message, then a status icon. For each row the list asks for,
 * getListCellRendererComponent fills the label with the query's short formula or its comment,
 * depending on the verifier's toggle. It sets the icon and message from the query's result, copies
 * the list's selection or normal colours, and returns this same panel.
 */
package app.melmezo.ui;

import com.talvitec.engine.QueryResult;
import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.Query;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public final class QueryCellRenderer extends JPanel implements ListCellRenderer {

    private JLabel statusIconLabel;
    private JLabel messageLabel;
    private FormulaLabel formulaLabel;
    private Icon selectedIcon = getIcon("com/talvitec/resource/images/selectedQuery.gif");
    private Icon okIcon = getIcon("com/talvitec/resource/images/queryOkay.gif");
    private Icon notOkIcon = getIcon("com/talvitec/resource/images/queryNotOkay.gif");
    private Icon unknownIcon = getIcon("com/talvitec/resource/images/queryUnknown.gif");
    private Icon maybeOkIcon = getIcon("com/talvitec/resource/images/queryMaybeOkay.gif");
    private Icon maybeNotOkIcon = getIcon("com/talvitec/resource/images/queryMaybeNotOkay.gif");
    /**
     * Indexed by result status: 0 and 5 show the unknown icon, 1 okay, 2 maybe okay, 3 maybe not
     * okay and 4 not okay. The array captures the icon objects present at field initialization, so
     * later reassignment of the icon fields does not change it.
     */
    private Icon[] statusIcons = { unknownIcon, okIcon, maybeOkIcon, maybeNotOkIcon, notOkIcon, unknownIcon };
    private Verifier verifier;

    public QueryCellRenderer(Verifier verifier) {
        super(new GridBagLayout());

        this.verifier = verifier;
        
        setBorder(new EmptyBorder(0, 4, 0, 0));

        GridBagConstraints c = new GridBagConstraints();
        // Every component spans the remaining rows, so with relative placement the three
        // components are laid out left to right in one row.
        c.gridheight = GridBagConstraints.REMAINDER;

        selectedIcon = getIcon("com/talvitec/resource/images/selectedQuery.gif");
        unknownIcon = getIcon("com/talvitec/resource/images/queryUnknown.gif");
        okIcon = getIcon("com/talvitec/resource/images/queryOkay.gif");
        notOkIcon = getIcon("com/talvitec/resource/images/queryNotOkay.gif");
        maybeOkIcon = getIcon("com/talvitec/resource/images/queryMaybeOkay.gif");
        maybeNotOkIcon = getIcon("com/talvitec/resource/images/queryMaybeNotOkay.gif");

        formulaLabel = new FormulaLabel(verifier);
        statusIconLabel = new JLabel();
        statusIconLabel.setIcon(unknownIcon);
        messageLabel = new JLabel();
        messageLabel.setFont(new Font(Font.MONOSPACED, Font.PLAIN, messageLabel.getFont().getSize()));

        // Only the formula label has horizontal weight and fill, so all spare width goes to it
        // while the message and icon keep their preferred sizes.
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        add(formulaLabel, c);

        c.weightx = 0.0;
        add(messageLabel, c);
        add(statusIconLabel, c);
    }

    // returns null when the resource is missing
    private static Icon getIcon(String path) {
        // The path is resolved with the system class loader, and FontScaler loads the icon from
        // the URL found.
        URL url = ClassLoader.getSystemResource(path);
        if (url == null) {
            return null;
        }
        return FontScaler.loadIcon(url);
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        
        setBackground(list.getBackground());

        // The same toggle that ToggleCommentsAction flips decides whether the formula or the
        // comment is shown.
        if (Verifier.isQueryVisible(verifier)) {
            formulaLabel.setText(((Query) value).getShortFormula());
        } else {
            formulaLabel.setText(((Query) value).getComment());
        }

        QueryResult result = ((Query) value).getResult();

        // getStatus() is used directly as the array index, so it must lie between 0 and 5.
        statusIconLabel.setIcon(statusIcons[result.getStatus()]);
        messageLabel.setText(result.getMessage());

        if (isSelected) {
            formulaLabel.setBackground(list.getSelectionBackground());
            formulaLabel.setForeground(list.getSelectionForeground());
            setForeground(list.getSelectionForeground());
            setBackground(list.getSelectionBackground());

        } else {
            formulaLabel.setBackground(list.getBackground());

            formulaLabel.setForeground(list.getForeground());

            setForeground(list.getForeground());
            setBackground(list.getBackground());
        }

        // The one panel is reused for every row, so its layout is revalidated after the texts and
        // icon change.
        revalidate();
        return this;
    }
}
